package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.Iterator;

import ru.yandex.auto.AutoApplication;

/**
 * Fetches the startup config in the background. On the UI thread it then stores the uuid and
 * default currency and notifies waiting listeners.
 */
public class UuidFetchTask extends AsyncTask<String, Void, StartupConfig> {

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.
     * <p/>
     * This method can call {@link #publishProgress} to publish updates
     * on the UI thread.
     *
     * @param strings The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected StartupConfig doInBackground(String... strings) {
        return requestSettings(strings);
    }

    @Override
    protected void onPostExecute(final StartupConfig startupConfig) {
        applySettings(startupConfig);
    }

    /**
     * strings[0] goes into the startup request. An IOException yields null, which applySettings
     * accepts.
     */
    protected StartupConfig requestSettings(String... strings) {
        StartupConfig config = null;
        try {
            StartupRequest request = new StartupRequest(strings[0], DeviceInfo.appVersion);
            config = (StartupConfig) ApiClient.execute(request);
        } catch (IOException ignored) {
        }
        return config;
    }

    protected void applySettings(StartupConfig config) {
        String uuid = null;
        if (config != null) {
            uuid = config.uuid;
        }
        // Only a non-null uuid is written, so a failed fetch leaves any stored uuid in place.
        if (uuid != null) {
            SharedPreferences.Editor editor =
                    AutoApplication.getStoredContext().getSharedPreferences(
                            "ru.yandex.auto_preferences", Context.MODE_PRIVATE).edit();
            editor.putString("uuid", uuid);
            editor.commit();
        }
        // The server's default currency is applied only until the user has picked one, which is
        // marked by currency_changed equal to "changed".
        if (config != null && config.defaultCurrency != null &&
                !"changed".equals(AutoPreferences.getPreference("currency_changed"))) {
            AutoPreferences.setPreference("currency_preference", config.defaultCurrency);
        }

        // The load task is cleared before listeners run. Each listener hears once, getting null on
        // failure, and the list is then emptied.
        AutoApplication.setLoadTask(null);
        Iterator<UuidListener> iter = AutoApplication.getListeners().iterator();
        while (iter.hasNext()) {
            UuidListener listener = iter.next();
            listener.onUuidReceived(uuid);
        }
        AutoApplication.getListeners().clear();
    }
}
