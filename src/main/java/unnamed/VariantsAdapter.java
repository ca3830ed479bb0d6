/*
 * Shows each recognition variant as a row with text and a button. The row is wired to
 * VariantRowClickListener and the button to VariantClickListener, both bound to the row's
 * position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

// Adapter for the speech recognition results.
class VariantsAdapter extends ArrayAdapter<String> {
    final VoiceSearchDialog dialog;
    final LayoutInflater inflater;

    VariantsAdapter(VoiceSearchDialog voiceSearchDialog, Context context, int resId, List<String> variants, LayoutInflater inflater) {
        super(context, resId, variants);
        this.dialog = voiceSearchDialog;
        this.inflater = inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated without a parent, and a convertView passed back by the list is
            // reused.
            convertView = inflater.inflate(LayoutIds.variantItem, null);
        }
        TextView textView = (TextView) convertView.findViewById(ViewIds.variantText);
        ImageButton button = (ImageButton) convertView.findViewById(ViewIds.variantButton);
        textView.setText(getItem(position));
        button.setFocusable(true);
        button.setClickable(true);
        // New listeners are set on every call because a reused view still holds the listeners for
        // its previous position.
        button.setOnClickListener(new VariantClickListener(this, position));
        convertView.setOnClickListener(new VariantRowClickListener(this, position));
        return convertView;
    }
}
