package ru.yandex.searchlib.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DebugLog;

/**
 * Receives system broadcasts such as boot completed and external applications available. Every one
 * is passed to NotificationService.startWithoutExtras, which decides whether the service actually
 * runs.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.debug("[YSearchLib:NotificationBroadcastReceiver]", context.getPackageName() + " onReceive");
		if(intent != null)
		{
			DebugLog.debug("[YSearchLib:NotificationBroadcastReceiver]", context.getPackageName() + " RECEIVE ACTION: " + intent.getAction() );
		}
        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
        {
            DebugLog.debug("[YSearchLib:NotificationBroadcastReceiver]", context.getPackageName() + " ACTION_BOOT_COMPLETED");
        }

        if(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(intent.getAction()))
        {
            DebugLog.debug("[YSearchLib:NotificationBroadcastReceiver]", context.getPackageName() + " ACTION_EXTERNAL_APPLICATIONS_AVAILABLE");
        }

        // This runs for every received action, not only the two logged above.
        NotificationService.startWithoutExtras();
	}

}
