/*
 * An array adapter over the search model's word list, drawing each word into the given row layout.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The words the server accepted from the search model's last text, one a row.
 */
public class ModelSuggestAdapter extends ArrayAdapter<String> {

    public ModelSuggestAdapter(Context context, int layoutRes, AdSearchModel model) {
        super(context, layoutRes, model.getWords());
    }
}
