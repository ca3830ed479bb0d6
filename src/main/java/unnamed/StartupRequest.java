/*
 * Builds the startup GET URL from device details held in params, plus cell and Wi-Fi readings
 * added at URL time when they are available. Loading the class registers StartupConfigParser for
 * the startup path, and the request needs no auth.
 */
package unnamed;

import android.net.wifi.ScanResult;
import android.os.Build;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.yandex.auto.AutoApplication;

public class StartupRequest extends GetRequest {

    public static final String URL = AutoApplication.autoUrl + "/startup";
    public static final String TYPE = StartupRequest.class.getCanonicalName();

    static {
        ParserRegistry.register("startup", StartupConfigParser.class);
    }

    private LocationInfoParcelable locationInfo;

    StartupRequest() {

    }

    public StartupRequest(String uuid, String appVersion) {
        super(uuid);

        params.put("app_version", appVersion);
        params.put("app_platform", "android");
        // Free-form device strings go through RequestParams.encodeParam; the numeric screen size
        // is stored as plain digits.
        params.put("manufacturer", RequestParams.encodeParam(DeviceInfo.getManufacturer()));
        params.put("model", RequestParams.encodeParam(Build.MODEL));
        params.put("os_version", RequestParams.encodeParam(Build.VERSION.RELEASE));
        params.put("screen_w", String.valueOf(DeviceInfo.getScreenWidth()));
        params.put("screen_h", String.valueOf(DeviceInfo.getScreenHeight()));
        params.put("clid", AutoApplication.getClidNumber());

        locationInfo = new StartupInfo();
    }

    @Override
    public boolean isAuthRequired() {
        return false;
    }

    @Override
    public String getPath() {
        return "startup";
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override
    public String getUrl() {
        if (locationInfo != null) {
            LocationInfoRetriever ci = locationInfo.getLocationInfo();
            if (ci != null) {
                // getUrl writes cellid and wifi into params, so each call replaces the previous
                // readings, and they then travel with the maps through a Parcel.
                params.put("cellid", String.format("%s,%s,%s,%s,%s", ci.getOperatorCode(), ci.getOperatorNetwork(), ci.getCid(), ci.getLac(), ci.getSignalStrength()));

                List<ScanResult> wifi = ci.getScanResults();
                if (wifi != null) {
                    StringBuilder sb = new StringBuilder();
                    for (ScanResult scan : wifi) {
                        sb.append(String.format("%s,%s;", scan.BSSID, scan.level));
                    }
                    // Drops the trailing semicolon, so two networks give a,-50;b,-70 rather than
                    // ending in a semicolon.
                    if (sb.length() > 1) {
                        sb.setLength(sb.length() - 1);
                    }
                    // An empty scan list adds no wifi key.
                    if (sb.length() > 0) {
                        params.put("wifi", sb.toString());
                    }
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(URL).append("?");
        final Iterator<Map.Entry<String, String>> entries = params.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            // Values are appended as stored, and because params is a HashMap the parameter order
            // is not fixed.
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // The final & is followed by utf, so a single key gives URL?k=v&utf.
        sb.append("utf");
        return sb.toString();
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
