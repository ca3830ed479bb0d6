package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import ru.yandex.auto.SettingsRegionActivity;

public class SettingsRegionCityListener implements AdapterView.OnItemClickListener {
    final SettingsRegionActivity activity;
    final AutoCompleteTextView view;

    public SettingsRegionCityListener(final SettingsRegionActivity activity, final AutoCompleteTextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        SettingsRegionActivity.finishWithRegion(activity,
                SettingsRegionActivity.getRegionListAdapter(activity).getRegion(position));
        // this.view means the text field, not the clicked row passed as view; the name comes from
        // the region-list adapter at the same position.
        this.view.setText(SettingsRegionActivity.getRegionListAdapter(activity).getRegion(position).name);
    }
}
