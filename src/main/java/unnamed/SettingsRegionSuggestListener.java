package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import ru.yandex.auto.SettingsRegionActivity;

/**
 * Applies a region picked from the autocomplete suggestions: the autocomplete adapter's region at
 * the tapped position goes to finishWithRegion, and the field then shows that region's name.
 */
public class SettingsRegionSuggestListener implements AdapterView.OnItemClickListener {
    final SettingsRegionActivity activity;
    final AutoCompleteTextView textField;

    public SettingsRegionSuggestListener(final SettingsRegionActivity activity, final AutoCompleteTextView textField) {
        this.activity = activity;
        this.textField = textField;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The region comes from getAutocompleteAdapter, not from the parent view, so position must
        // index that adapter; a stale position gives the wrong region.
        SettingsRegionActivity.finishWithRegion(activity,
                SettingsRegionActivity.getAutocompleteAdapter(activity).getRegionAt(position));
        // The text is set after finishWithRegion, from a second adapter lookup.
        textField.setText(SettingsRegionActivity.getAutocompleteAdapter(activity).getRegionAt(position).name);
    }
}
