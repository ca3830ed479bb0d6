/*
 * Logs the connect and disconnect events of a bound service, and drops the binding as soon as it
 * connects.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import ru.yandex.YApplication;

public class ClidServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        DebugLog.debug("[YSearch:ClidService]", YApplication.getAppContext().getPackageName() + " SELF SERVICE CONNECT: " + name.getPackageName() + " " + name.getClassName());
        // Unbinds this same connection object from the application context; after an explicit
        // unbind, Android does not call onServiceDisconnected.
        YApplication.getAppContext().unbindService(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        DebugLog.debug("[YSearch:ClidService]", YApplication.getAppContext().getPackageName() + " SELF SERVICE DICONNECT: " + name.getPackageName() + " " + name.getClassName());
    }
}
