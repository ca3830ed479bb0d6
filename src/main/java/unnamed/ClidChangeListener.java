/*
 * Restarts NotificationService with a settings-changed flag when a version change is reported for
 * one fixed application id, and only when the new version equals ClidManager.CLID. Any other
 * notification only writes a debug line. The intent carries the extra settingsChanged set to true.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import ru.yandex.YApplication;
import ru.yandex.searchlib.notification.NotificationService;

public class ClidChangeListener implements VersionChangeListener {
    @Override
    public void onVersionChanged(String applicationId, String version) {
        DebugLog.debug("[YSearchLib:NotificationService]",   YApplication.getAppContext().getPackageName() + "START SERVICE: onMaxVersionApplicationChanged");
        // The literal is the receiver of equals, so a null applicationId simply fails the test
        // instead of throwing.
        if ("ru.yandex.searchplugin".equals(applicationId) && ClidManager.CLID.equals(version)) {
            final Context context = YApplication.getAppContext();
            DebugLog.debug("[YSearchLib:NotificationService]", context.getPackageName() + " ClidManagerListener!");
            Intent intent = new Intent(context, NotificationService.class);
            intent.putExtra("settingsChanged", true);
            DebugLog.debug("[YSearchLib:NotificationService]", context.getPackageName() + " Intent " + intent.toString());
            // Besides the debug output, the event is appended to notification.log before the
            // service is started.
            DebugLog.writeLogFile("notification.log", "[YSearchLib:NotificationService]", "START SERVICE: onMaxVersionApplicationChanged");
            NotificationService.start(intent);
        }
    }

}
