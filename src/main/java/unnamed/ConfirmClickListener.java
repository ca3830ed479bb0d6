/*
 * Click handler for the settings activity's confirm control: it applies the settings first, then
 * sets RESULT_OK and finishes, so the caller sees success only after the settings have been
 * applied.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import ru.yandex.searchlib.MainSettingsActivity;

public class ConfirmClickListener implements View.OnClickListener {
    final MainSettingsActivity activity;

    public ConfirmClickListener(MainSettingsActivity mainSettingsActivity) {
        activity = mainSettingsActivity;
    }

    @Override
    public void onClick(View view) {
        MainSettingsActivity.applySettings(activity);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
