/*
 * Drives the startup request through a ResponseModel and reacts to its state changes in accept. A
 * uuid that init loads from SharedPreferences takes priority: setUuid stores a new uuid only when
 * none is held. Either way it hands the held value to the waiting listeners, which are then
 * dropped. On success the current and minimum app versions are saved under the same preferences
 * name.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds the persisted uuid and tells StringCallback instances once it is known. init must run before
 * anything that touches SharedPreferences.
 */
public class StartupManager implements ModelCallback {
    private Context context;
    private String prefsName;
    private SearchLibStartupRequest request;
    private String uuid;
    private HashSet<StringCallback> listeners;
    private ResponseModel<StartupData> startupModel;

    StartupManager() {}

    @Override
    public void accept(ResponseModel modelEvent) {
        switch (modelEvent.getState()) {
            // For these states setUuid(null) still releases waiting listeners, with the
            // stored uuid if there is one, otherwise with null.
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                setUuid(null);
                modelEvent.setState(Integer.valueOf(0));
                return;
            // State 4 carries StartupData. Its uuid goes through setUuid, so a uuid already held
            // wins, while the version strings are saved either way.
            case 4:
                StartupData startupData = (StartupData) modelEvent.getData();
                setUuid(startupData.getUuid());
                StartupData startupData2 = (StartupData) modelEvent.getData();
                SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
                edit.putString("cur_app_version", startupData2.getCurAppVersion());
                edit.putString("min_app_version", startupData2.getMinAppVersion());
                edit.commit();
                modelEvent.setState(Integer.valueOf(0));
                return;
            default:
                return;
        }
    }

    public StartupManager init(Context context, String prefsName, SearchLibStartupRequest request) {
        this.context = context;
        this.prefsName = prefsName;
        this.request = request;
        // Tracking is always switched on here, overriding any earlier setTrackingEnabled(false) on
        // this request.
        this.request.setTrackingEnabled(true);
        loadUuid();
        return this;
    }

    public static StartupManager getInstance() {
        return StartupManagerHolder.getInstance();
    }

    public String getUuid() {
        return uuid;
    }

    public void loadUuid() {
        uuid = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("uuid", null);
    }

    public void setUuid(String uuid) {
        // Once a uuid is held it is never replaced: with "abc" held, setUuid("xyz") just notifies
        // the listeners with "abc".
        if (this.uuid != null) {
            notifyListeners(this.uuid);
            return;
        }
        this.uuid = uuid;
        SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        // Passing null while no uuid is held stores null under uuid.
        edit.putString("uuid", uuid);
        edit.commit();
        notifyListeners(uuid);
    }

    public void addListener(StringCallback uuidListener) {
        if (listeners == null) {
            listeners = new HashSet<StringCallback>();
        }
        // A HashSet ignores a listener that was already added, so each one is called at most once
        // per notification.
        listeners.add(uuidListener);
    }

    private void notifyListeners(String uuid) {
        if (listeners != null) {
            Iterator<StringCallback> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().accept(uuid);
            }
            // Listeners are one-shot: the set is dropped after a notification, so a listener must
            // be added again to hear the next one.
            listeners = null;
        }
    }

    public void requestStartup() {
        // The model is created once and reused, and the callback is set again on each request.
        if (startupModel == null) {
            startupModel = new ResponseModel<StartupData>("startup-model");
        }
        startupModel.setCallback(this);
        startupModel.request(request);
    }
}
