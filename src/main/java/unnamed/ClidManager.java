/*
 * Keeps one in-memory entry describing this app for the search-bar library and runs callbacks when
 * that entry is ready. initialize fills the entry from the package name, the clid_number string
 * and the app label, and clears all listeners. setReady runs every PendingAction, then compares
 * the entry's application with the one saved in the "clids" preferences; if they differ, it saves
 * the new one and calls every VersionChangeListener. The ready flag and CLID are static and shared
 * process-wide.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import ru.yandex.YApplication;
import ru.yandex.auto.R;
import ru.yandex.searchlib.notification.NotificationService;

/**
 * The clid entries of the apps carrying the search-bar library. This app is the only one: its entry
 * holds its clid (R.string.clid_number), its package as the application that owns the bar, and its
 * label. The entries are ready once ClidService has run; the pending actions and the version
 * listeners run then.
 */
public class ClidManager {

    /**
     * The key under which the entry stores the clid number.
     */
    public static final String CLID_TYPE = "clid1";
    /** Keys of an entry: its version and the application that holds it. */
    public static final String[] CLID_KEYS = { "version", "application" };
    /** The application holding the highest version of the library: this package. */
    public static String CLID;

    /**
     * volatile, so isReady on any thread sees setReady's write without locking.
     */
    private static volatile boolean ready = false;

    private final HashMap<String, String> entry = new HashMap<String, String>();
    /**
     * Holds both PendingAction and VersionChangeListener objects; the two addListener overloads
     * limit what can be added.
     */
    private final ArrayList<Object> listeners = new ArrayList<Object>();

    ClidManager() {
    }

    public static ClidManager getInstance() {
        return ClidManagerHolder.instance;
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * The intent that starts the notification service.
     */
    public static Intent getIntent() {
        return new Intent(YApplication.getAppContext(), NotificationService.class);
    }

    /**
     * This app's clid, as sent to the library's servers.
     */
    public static String getClid() {
        return YApplication.getSearchPluginClid();
    }

    /**
     * Gathers this app's entry anew; the entries are ready again once ClidService has run.
     */
    public synchronized void initialize() {
        ready = false;
        // Listeners registered before initialize are dropped, so register them after it.
        listeners.clear();
        Context context = YApplication.getAppContext();
        CLID = context.getPackageName();
        entry.put(CLID_TYPE, context.getString(R.string.clid_number));
        entry.put(CLID_KEYS[1], CLID);
        entry.put("label", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
    }

    /**
     * The value of a key in the entry of the given type; there is one entry, this app's.
     */
    public synchronized String getClid(String type, String key) {
        // type is ignored and only key is looked up. The entry has no "version" value, so that key
        // yields null.
        return entry.get(key);
    }

    public synchronized void addListener(PendingAction action) {
        listeners.add(action);
    }

    public synchronized void addListener(VersionChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * A null or unknown listener is ignored. Safe while the listeners run.
     */
    public synchronized void removeListener(Object listener) {
        listeners.remove(listener);
    }

    /**
     * Called by ClidService once the entries are gathered: runs the pending actions, then, when the
     * application holding the bar is another than the one last seen (first run), tells the version
     * listeners.
     */
    public void setReady() {
        // Set before the actions run, so isReady is already true inside them.
        ready = true;
        ArrayList<Object> copy;
        synchronized (this) {
            // The copy is taken under the lock and the callbacks run outside it, so they can add
            // or remove listeners safely.
            copy = new ArrayList<Object>(listeners);
        }
        for (Object listener : copy) {
            if (listener instanceof PendingAction) {
                ((PendingAction) listener).perform();
            }
        }
        // This is null if initialize has not run, and the equals call below then throws
        // NullPointerException.
        String application = getClid(CLID_TYPE, CLID_KEYS[1]);
        SharedPreferences prefs = YApplication.getAppContext().getSharedPreferences("clids", Context.MODE_PRIVATE);
        // On first run the saved value is null and differs. When the same application was saved
        // before, the method returns and no version listener is called.
        if (application.equals(prefs.getString(CLID_KEYS[1], null))) {
            return;
        }
        // Saved before the listeners are called.
        prefs.edit().putString(CLID_KEYS[1], application).commit();
        for (Object listener : copy) {
            if (listener instanceof VersionChangeListener) {
                ((VersionChangeListener) listener).onVersionChanged("ru.yandex.searchplugin", application);
            }
        }
    }
}
