/*
 * Collects device details in static fields and uses them to build and send the startup request.
 * init must run first: the display size and tracker lookups throw without the context and tracker
 * it stores, and getAndroidId then logs and returns null. Manufacturer and screen size are read
 * once and cached, while the Android id is read on each call.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class StartupHelper {

    private static Context context;
    private static LocationInfoRetriever tracker = null;
    private static String manufacturer;
    private static int width = 0;
    private static int height = 0;

    public static void init(Context context) {
        StartupHelper.context = context;
        StartupHelper.tracker = new LocationInfoRetriever(StartupHelper.context);
    }

    public static void sendStartup(String url, String appVersion, String clid) {
        ResponseModel startupModel = new ResponseModel("startup-model");
        startupModel.request(buildStartupRequest(url, appVersion, clid));
    }

    public static SearchLibStartupRequest buildStartupRequest(String url, String appVersion, String clid) {
        // Tracking is always switched off, and the Android id may be null if it could not be read.
        return new RequestBuilder(url, appVersion, clid, StartupHelper.getAndroidId())
            .setProvider(new StartupInfo())
            .setManufacturer(StartupHelper.getManufacturer())
            .setScreenSize(StartupHelper.getWidth(), StartupHelper.getHeight())
            .setTrackingEnabled(false)
            .getRequest();
    }

    public static String getManufacturer() {
        if (StartupHelper.manufacturer == null) {
            try {
                // Read by reflection; any failure leaves "Unknown", which is then cached like a
                // real value.
                Field manufacturerField = Build.class.getField("MANUFACTURER");
                StartupHelper.manufacturer = (String) manufacturerField.get(new Build());
            } catch (Throwable th) {
                StartupHelper.manufacturer = "Unknown";
            }
        }
        return StartupHelper.manufacturer;
    }

    public static int getWidth() {
        // Zero means not yet loaded; if the display reports 0, the size is re-read on every call.
        if (StartupHelper.width == 0) {
            StartupHelper.loadDisplaySize();
        }
        return StartupHelper.width;
    }

    public static int getHeight() {
        if (StartupHelper.height == 0) {
            StartupHelper.loadDisplaySize();
        }
        return StartupHelper.height;
    }

    private static void loadDisplaySize() {
        // Loads width and height together, so one call fills both caches.
        Display display = ((WindowManager) StartupHelper.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        StartupHelper.width = display.getWidth();
        StartupHelper.height = display.getHeight();
    }

    public static LocationInfoRetriever getTracker() {
        // retrieve() runs on every call before the shared tracker is returned.
        StartupHelper.tracker.retrieve();
        return StartupHelper.tracker;
    }

    public static String getAndroidId() {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(StartupHelper.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            // Failure is logged and null is returned instead of throwing.
            DebugLog.errorWithThrowable("[YNetwork:StartupHelper]", "Can't get androidId", t);
        }
        return androidId;
    }
}
