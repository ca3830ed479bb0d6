/*
 * Builds the startup request's GET URL from its parameter map. When tracking is on, it first adds
 * cell and Wi-Fi readings taken from the location provider at the moment the URL is built. The
 * static block registers StartupConfigParser under "startup" when the class is initialised,
 * matching getParserKey.
 */
package unnamed;

import android.net.wifi.ScanResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The search-bar library's startup request: GET <baseUrl>startup?<values>, with the cell and Wi-Fi
 * data of the provider when tracking is on. The reply is read by StartupConfigParser.
 */
public class SearchLibStartupRequest extends EmptyBodyRequest {

    static {
        ParserRegistry.register("startup", StartupConfigParser.class);
    }

    /** The request's parameters; the same map as params. */
    final HashMap<String, String> values;
    /**
     * Read only in buildUrl. Readings are added only when this is non-null and trackingEnabled is
     * true.
     */
    LocationInfoParcelable provider;
    boolean trackingEnabled;

    /**
     * The base URL is kept in path, so it survives a parcel.
     */
    public SearchLibStartupRequest(String baseUrl) {
        // values is the same object as params, not a copy. So the cellid and wifi entries that
        // buildUrl adds remain in the request and appear again in later URLs, in buildEntity and
        // in a parcel.
        values = params;
        path = baseUrl;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    @Override
    public String getParserKey() {
        return "startup";
    }

    @Override
    public String buildUrl() {
        if (trackingEnabled && provider != null) {
            LocationInfoRetriever info = provider.getLocationInfo();
            if (info != null) {
                // Five comma-separated readings. For example, code 250, network 01, cid 1234, lac
                // 56 and signal -70 give cellid=250,01,1234,56,-70.
                values.put("cellid", String.format("%s,%s,%s,%s,%s", info.getOperatorCode(), info.getOperatorNetwork(), info.getCid(), info.getLac(), info.getSignalStrength()));
                List<ScanResult> scans = info.getScanResults();
                if (scans != null && !scans.isEmpty()) {
                    StringBuilder wifi = new StringBuilder();
                    for (ScanResult scan : scans) {
                        if (wifi.length() > 0) {
                            wifi.append(';');
                        }
                        // Each scan becomes BSSID,level, and scans are joined by ';'. For example,
                        // two scans give B1,-40;B2,-71.
                        wifi.append(scan.BSSID).append(',').append(scan.level);
                    }
                    values.put("wifi", wifi.toString());
                }
            }
        }
        // baseUrl is joined to "startup?" without a separator, so it must already end with one.
        // The constructor's gzip entry keeps the map non-empty, so there is always a trailing '&'
        // to drop. For example, gzip and uuid=U give startup?gzip=&uuid=U, in HashMap order.
        StringBuilder sb = new StringBuilder(path).append("startup?");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Drops the last '&'.
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    @Override
    public String getType() {
        return SearchLibRequest.getClassName(SearchLibStartupRequest.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
