package unnamed;

import ru.yandex.auto.SettingsRegionActivity;

public class SettingsRegionQueryListener implements UuidListener {
    final SettingsRegionActivity activity;

    public SettingsRegionQueryListener(final SettingsRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUuidReceived(final String uuid) {
        // A null uuid, when none could be fetched, starts no region request.
        if (uuid != null) {
            SettingsRegionActivity.getLocationModel(activity).execute(RequestParams.collectNetworkInfo(uuid));
        }
    }
}
