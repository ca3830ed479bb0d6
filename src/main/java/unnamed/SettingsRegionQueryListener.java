package unnamed;

import ru.yandex.auto.SettingsRegionActivity;

public class SettingsRegionQueryListener implements QueryListener {
    final SettingsRegionActivity activity;

    public SettingsRegionQueryListener(final SettingsRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUuidReceived(final String newText) {
        // Only null text is skipped; any other text sends a new request to the region model.
        if (newText != null) {
            SettingsRegionActivity.getModel(activity).execute(RequestParams.collectNetworkInfo(newText));
        }
    }
}
