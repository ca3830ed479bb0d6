/*
 * Exists only to be created: start binds to it, which creates the service, and onCreate marks
 * ClidManager ready and posts the task that ends it.
 */
package ru.yandex.common.clid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import ru.yandex.YApplication;

import unnamed.ClidManager;
import unnamed.ClidServiceConnection;
import unnamed.DebugLog;
import unnamed.SelfStopTask;

/**
 * Gathers the clid entries (this app's own) and marks ClidManager ready, which runs what waited for
 * it; then stops. It is started by binding to it, and the connection unbinds at once.
 */
public class ClidService extends Service {

    public static void start() {
        Context context = YApplication.getAppContext();
        DebugLog.debug("[YSearch:ClidService]", context.getPackageName() + " START CLID SERVICE");
        // BIND_AUTO_CREATE makes the bind create the service if it is not running.
        context.bindService(new Intent(context, ClidService.class), new ClidServiceConnection(), Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.debug("[YSearch:ClidService]", getPackageName() + " CLID SERVICE CREATED");
        ClidManager.getInstance().setReady();
        // Posted rather than run here, so the stop comes after onCreate has returned.
        new Handler().post(new SelfStopTask(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bare Binder: clients get no interface, because the bind only serves to create the
        // service.
        return new Binder();
    }
}
