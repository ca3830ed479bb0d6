package unnamed;

import android.view.View;

import ru.yandex.auto.SettingsRegionActivity;

/**
 * Ties one Region to a clickable view, so that a click hands that region to finishWithRegion
 * without any adapter lookup.
 */
public class SettingsRegionItemListener implements View.OnClickListener {
    final SettingsRegionActivity activity;
    /**
     * Fixed at construction, so a click always uses this region.
     */
    final Region item;

    public SettingsRegionItemListener(final SettingsRegionActivity activity, final Region item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(final View view) {
        SettingsRegionActivity.finishWithRegion(activity, item);
    }
}
