package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import ru.yandex.auto.SettingsRegionActivity;

/**
 * Applies a region tapped in the city list on the region settings screen: the adapter's region at
 * that position is passed to finishWithRegion, and the text field then shows that region's name.
 */
public class SettingsRegionCityListener implements AdapterView.OnItemClickListener {
    final SettingsRegionActivity activity;
    final AutoCompleteTextView textField;

    public SettingsRegionCityListener(final SettingsRegionActivity activity, final AutoCompleteTextView textField) {
        this.activity = activity;
        this.textField = textField;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // finishWithRegion runs before the text is set, and the adapter is read again afterwards,
        // so it must still hold the same region at that position.
        SettingsRegionActivity.finishWithRegion(activity,
                SettingsRegionActivity.getRegionListAdapter(activity).getRegion(position));
        // The name comes from the region-list adapter at the same position.
        textField.setText(SettingsRegionActivity.getRegionListAdapter(activity).getRegion(position).name);
    }
}
