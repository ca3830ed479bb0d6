/*
 * Lists the model's redirect ModelItems and replaces each row's text with getText, so a row reads
 * mark then model. SuggestItemClickListener uses the same getText to fill the search line.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The models the search model was redirected to, shown as "mark model".
 */
public class SuggestAdapter extends ArrayAdapter<ModelItem> {

    public SuggestAdapter(Context context, int layoutRes, AdSearchModel model) {
        super(context, layoutRes, model.getRedirects());
    }

    public static String getText(ModelItem model) {
        // For example, mark "Audi" and model "A4" give "Audi A4".
        return model.getMark().getDisplayName() + " " + model.getDisplayName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires layoutRes to inflate a TextView as its root.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getText(getItem(position)));
        return view;
    }
}
