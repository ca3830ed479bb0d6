/*
 * Builds the search URL for a query and attaches the device's position in one of two ways. A GPS
 * fix no older than 10 seconds is added directly as coordinates. Otherwise GSM cell, Wi-Fi scan
 * and local IP data are packed into a Base64 parameter of a location-service URL that wraps the
 * ordinary search URL. System services, the "settings" preferences and the client id are fetched
 * once in the constructor; the uuid is read lazily. Every result ends with the experiment
 * parameter from NotificationPreferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.List;

import ru.yandex.searchlib.BaseSearchActivity;

public class LbsUrlBuilder {
    private LocationManager locationManager;
    private BaseSearchActivity activity;
    private WifiManager wifiManager;
    private TelephonyManager telephonyManager;
    private SharedPreferences prefs;
    /**
     * Cached uuid from preferences. It stays null, and is looked up again on each call, until the
     * preference exists.
     */
    private String uuid = null;
    /**
     * Read once at construction, so this instance never sees a later change.
     */
    private String clientId = null;

    public LbsUrlBuilder(BaseSearchActivity base) {
        activity = base;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        clientId = ClidManager.getClid();
    }

    /**
     * Builds a search URL with the current location.
     *
     * @param query Search query
     * @param fromHistory true if the query was taken from history
     * @param fromInput true if the query was entered in the input field
     */
    public String buildUrl(Context context, String query, String voiceRequestId, boolean fromHistory, boolean fromInput) {
        // First, check if GPS provider can get the exact location
        Location location = null;
        // Any exception here, such as a SecurityException without location permission, is
        // swallowed and leaves location null, which selects the LBS path.
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {}
        String result;
        // A fix is used only if it was taken at most 10000 ms ago. A fix 8 s old goes this way;
        // one 12 s old falls through to buildLbsUrl. Coordinates are written longitude first, as
        // "&ll=lon,lat".
        if (location != null && System.currentTimeMillis() - location.getTime() <= 10000) {
            result = ErrorReporter.buildSearchUrl(context, query, clientId, uuidParam(), false, voiceRequestId)
                    + "&ll=" + location.getLongitude() + "," + location.getLatitude();
            if (fromHistory) {
                result += "&reqmethod=history";
            } else if (fromInput) {
                result += "&reqmethod=input";
            } else {
                result += "&reqmethod=suggest";
            }
            if (voiceRequestId != null) {
                result += "&qvoice=1";
            }
        } else {
            result = buildLbsUrl(context, query, voiceRequestId, fromHistory, fromInput);
        }

        String abParam = NotificationPreferences.getBarExperimentParam();

        result += "&" + abParam;

        return result;
    }

    /**
     * Formats the LBS URI for the given search query and the available
     * location data.
     */
    private String buildLbsUrl(Context context, String query, String voiceRequestId, boolean fromHistory, boolean fromInput) {
        // hasData says whether any source was added; the can* flags record which ones, for the
        // usedb list built below.
        boolean hasData = false;
        boolean canCell = false, canWifi = false, canIp = false;
        StringBuilder buf = new StringBuilder();
        buf.append("version=1");

        // First, check GSM cell towers
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            String mcc = null;
            String mnc = null;
            String networkOperator = telephonyManager.getNetworkOperator();
            // The operator string starts with the three-digit country code, followed by the
            // network code. For example, "12345" gives mcc "123" and mnc "45". Strings of three
            // characters or fewer are skipped.
            if ((networkOperator != null) && (networkOperator.length() > 3)) {
                mcc = networkOperator.substring(0, 3);
                mnc = networkOperator.substring(3);
            }
            if ((mcc != null) && (mnc != null)) {
                mcc = ErrorReporter.urlEncode(mcc);
                mnc = ErrorReporter.urlEncode(mnc);
                CellLocation cellLocation = telephonyManager.getCellLocation();
                if ((cellLocation != null) && (cellLocation instanceof GsmCellLocation)) {
                    GsmCellLocation gsmCellLoc = (GsmCellLocation)cellLocation;
                    int cid = gsmCellLoc.getCid();
                    int lac = gsmCellLoc.getLac();
                    // getCid and getLac return -1 when unknown. The cell is added only if both are
                    // known, as "&cellid=mcc,mnc,cid,lac".
                    if ((cid != -1) && (lac != -1)) {
                        buf.append("&cellid=").append(mcc).append(",").append(mnc)
                                .append(",").append(cid).append(",").append(lac);
                        canCell = true;
                        hasData = true;
                    }
                }
            }
        }

        // Then, check for WiFi APs
        if (wifiManager.isWifiEnabled()) {
            List<ScanResult> wifiScanResults = wifiManager.getScanResults();
            if (wifiScanResults != null && wifiScanResults.size() > 0) {
                buf.append("&wifi=");
                for (ScanResult result : wifiScanResults) {
                    // Each access point is written as "BSSID,level;" using the signal level from
                    // the last scan.
                    buf.append(result.BSSID).append(",").append(result.level).append(";");
                }
                // Drops the trailing ";" after the last access point. The list is non-empty here,
                // so there is always one to remove. Example: two APs give "&wifi=A,-60;B,-70".
                buf.setLength(buf.length() - 1);
                canWifi = true;
                hasData = true;
            }
        }

        // Then, check current local IP
        String localIp = getLocalIp();
        if (localIp != null) {
            buf.append("&ip=").append(localIp);
            canIp = true;
            hasData = true;
        }

        // If nothing of the above can be used, open the search page
        // by a direct link
        String mobWebUrl;
        // With no cell, Wi-Fi or IP data, the plain search URL is returned without the reqmethod
        // or qvoice parameters that the other paths add.
        if (!hasData) {
            mobWebUrl = ErrorReporter.buildSearchUrl(context, query, clientId, uuidParam(), false, voiceRequestId);
        } else {
            buf.append("&usedb=");
            if (canCell)
                buf.append("cellid,");
            if (canWifi)
                buf.append("wifi,");
            if (canIp)
                buf.append("ip,");
            // Removes the trailing comma. At least one source is set because hasData is true.
            // Example: cell and IP give "&usedb=cellid,ip".
            buf.setLength(buf.length() - 1);

            // Indicate that the request is made by voice
            if (voiceRequestId != null) {
                buf.append("&qvoice=1");
            }

            // Indicate whether the query came from history, input field or suggestions
            if (fromHistory) {
                buf.append("&reqmethod=history");
            } else if (fromInput) {
                buf.append("&reqmethod=input");
            } else {
                buf.append("&reqmethod=suggest");
            }

            mobWebUrl = null;
            String geolocationParam;
            try {
                // The whole string in buf, starting with "version=1", is Base64-encoded without
                // line breaks so it fits on one query line.
                geolocationParam = Base64.encodeToString(buf.toString().getBytes("UTF-8"), Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                // If UTF-8 is reported unsupported, this returns null, since mobWebUrl was set to
                // null just above.
                return mobWebUrl;
            }

            String formattedMobwebUrl;
            try {
                // The inner search URL is percent-encoded so its own "?" and "&" do not split the
                // outer query.
                formattedMobwebUrl = URLEncoder.encode(
                        ErrorReporter.buildSearchUrl(context, query, clientId, uuidParam(), false, voiceRequestId),
                        "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // The fallback uses the single-argument encode, which relies on the platform
                // default charset.
                formattedMobwebUrl = URLEncoder.encode(
                        ErrorReporter.buildSearchUrl(context, query, clientId, uuidParam(), false, voiceRequestId));
            }

            // uuidParam() is passed into the inner search URL and also appended to the outer URL,
            // after the encoded url parameter.
            mobWebUrl = String.format("http://lbs-api.example/getlocation?geolocation=%s&url=%s",
                    geolocationParam, formattedMobwebUrl) + uuidParam();
            DebugLog.debug("[YSearchLib:LocationUtils]", "LBS URI: " + mobWebUrl);
        }
        return mobWebUrl;
    }

    /**
     * Returns "&uuid=<value>" ready for appending, or an empty string when no uuid is stored.
     */
    private String uuidParam() {
        if (uuid == null) {
            uuid = prefs.getString("uuid", null);
        }
        return uuid != null ? "&uuid=" + uuid : "";
    }

    /**
     * Walks the network interfaces and their addresses in the order the system lists them. It
     * returns the first address that is not loopback, IPv4 or IPv6. It returns null when none
     * exists or when a SocketException occurs, which is reported.
     */
    public String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ErrorReporter.report(ex);
        }
        return null;
    }

}
