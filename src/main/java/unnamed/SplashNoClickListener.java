/*
 * Handles the splash screen's "no" button. It disables notifications with status code 3 and starts
 * NotificationService with the intent from ClidManager. It then records splash status 4, counts
 * "splash_no" and closes the activity. Unlike the ok and yes handlers, it neither turns the splash
 * screen off nor offers a shortcut.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import ru.yandex.YApplication;
import ru.yandex.searchlib.notification.NotificationService;
import ru.yandex.searchlib.notification.SplashActivity;

public class SplashNoClickListener implements View.OnClickListener {

    final SplashActivity activity;

    public SplashNoClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NotificationPreferences.setNotificationEnabled(false );
        NotificationPreferences.setNotificationStatusCode(3);
        Intent intent = ClidManager.getIntent();
        NotificationService.start( intent );
        Statistics.getInstance( YApplication.getAppContext() ).setSplashStatus( 4 );
        Statistics.getInstance( YApplication.getAppContext() ).count( "splash_no" );
        activity.finish();
    }
}
