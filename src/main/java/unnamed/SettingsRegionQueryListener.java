package unnamed;

import ru.yandex.auto.SettingsRegionActivity;

public class SettingsRegionQueryListener implements UuidListener {
    final SettingsRegionActivity activity;

    public SettingsRegionQueryListener(final SettingsRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUuidReceived(final String newText) {
        // The argument is the uuid: null when none could be fetched, which starts no region request.
        if (newText != null) {
            SettingsRegionActivity.getModel(activity).execute(RequestParams.collectNetworkInfo(newText));
        }
    }
}
