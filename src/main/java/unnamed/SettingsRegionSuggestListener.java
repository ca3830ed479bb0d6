package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import ru.yandex.auto.SettingsRegionActivity;

public class SettingsRegionSuggestListener implements AdapterView.OnItemClickListener {
    final SettingsRegionActivity activity;
    final AutoCompleteTextView view;

    public SettingsRegionSuggestListener(final SettingsRegionActivity activity, final AutoCompleteTextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        SettingsRegionActivity.finishWithRegion(activity,
                SettingsRegionActivity.getAutocompleteAdapter(activity).getRegionAt(position));
        // this.view is the text field; the parameter named view is the clicked row. The text is
        // set after finishWithRegion, from a second adapter lookup.
        this.view.setText(SettingsRegionActivity.getAutocompleteAdapter(activity).getRegionAt(position).name);
    }
}
