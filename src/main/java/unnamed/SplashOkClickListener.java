/*
 * Handles the splash screen's "ok" button. It turns the splash screen off, enables notifications
 * with status code 1 and starts NotificationService with the intent from ClidManager. It then
 * records splash status 2 and counts "splash_ok". It may create a shortcut before the activity is
 * closed. The yes handler is the same apart from codes 2 and 3.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import ru.yandex.YApplication;
import ru.yandex.searchlib.notification.NotificationService;
import ru.yandex.searchlib.notification.SplashActivity;

public class SplashOkClickListener implements View.OnClickListener {

    final SplashActivity activity;

    public SplashOkClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NotificationPreferences.setSplashScreenOff();
        NotificationPreferences.setNotificationEnabled(true);
        NotificationPreferences.setNotificationStatusCode(1);
        Intent intent = ClidManager.getIntent();
        NotificationService.start(intent);
        Statistics.getInstance( YApplication.getAppContext() ).setSplashStatus( 2 );
        Statistics.getInstance( YApplication.getAppContext() ).count( "splash_ok" );
        // Called before finish, while the activity is still live.
        SplashActivity.maybeCreateShortcut(activity);
        activity.finish();
    }


}
