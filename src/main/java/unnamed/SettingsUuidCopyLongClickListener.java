/*
 * A long click on the settings screen copies the current uuid from StartupManager to the clipboard
 * and shows a centred toast. The first time, it also adds a disabled "UUID" preference showing the
 * uuid to the "aboutGroup" group. It turns on DebugLog on every long click.
 */
package unnamed;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import ru.yandex.searchlib.MainSettingsActivity;

public class SettingsUuidCopyLongClickListener implements View.OnLongClickListener {
    final MainSettingsActivity activity;

    public SettingsUuidCopyLongClickListener(MainSettingsActivity mainSettingsActivity) {
        activity = mainSettingsActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        // Called before the uuid check, so logging is enabled even when no uuid exists.
        DebugLog.enable();
        String uuid = StartupManager.getInstance().getUuid();
        if (uuid != null) {
            Toast toast = Toast.makeText(activity, "UUID in clipboard.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(uuid);
            // Found by key on later clicks, so the preference is added only once and its summary
            // keeps the first uuid shown.
            Preference uuidPreference = activity.findPreference("uuid");
            if (uuidPreference == null) {
                uuidPreference = new Preference(activity);
                uuidPreference.setTitle("UUID");
                uuidPreference.setSummary(uuid);
                uuidPreference.setEnabled(false);
                uuidPreference.setKey("uuid");
                ((PreferenceGroup)activity.findPreference("aboutGroup")).addPreference(uuidPreference);
            }
        }
        // true consumes the long click even when nothing was copied.
        return true;
    }
}
