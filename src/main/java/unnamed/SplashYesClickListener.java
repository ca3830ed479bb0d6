/*
 * Handles the splash screen's "yes" button. It turns the splash screen off, enables notifications
 * with status code 2 and starts NotificationService with the intent from ClidManager. It then
 * records splash status 3 and counts "splash_yes". It may create a shortcut before the activity is
 * closed. The ok handler differs only in codes 1 and 2.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import ru.yandex.YApplication;
import ru.yandex.searchlib.notification.NotificationService;
import ru.yandex.searchlib.notification.SplashActivity;

public class SplashYesClickListener implements View.OnClickListener {

    final SplashActivity activity;

    public SplashYesClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NotificationPreferences.setSplashScreenOff();
        NotificationPreferences.setNotificationEnabled(true);
        NotificationPreferences.setNotificationStatusCode(2);
        Intent intent = ClidManager.getIntent();
        NotificationService.start(intent);
        Statistics.getInstance( YApplication.getAppContext() ).setSplashStatus( 3 );
        Statistics.getInstance( YApplication.getAppContext() ).count( "splash_yes" );
        // Called before finish, while the activity is still live.
        SplashActivity.maybeCreateShortcut(activity);
        activity.finish();
    }
}
