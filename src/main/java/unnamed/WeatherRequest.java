/*
 * Builds the GET request for weather data. The static setup ties this request's parser key to
 * WeatherParser, so responses are read into WeatherInfo. The uuid constructor fills params with
 * app, device and screen values. Each buildUrl call refreshes the cell and Wi-Fi entries in params
 * before joining the entries.
 */
package unnamed;

import android.net.wifi.ScanResult;
import android.os.Build;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.yandex.YApplication;

/**
 * This request asks for "all_weather". buildUrl builds the full URL from baseUrl, the params map and
 * the current cell and Wi-Fi data.
 */
public class WeatherRequest extends EmptyBodyRequest {
	public static final String baseUrl = AppInfo.baseUrl + "get";
    
    public static final String type;
    private static final String parserKey = "all_weather";
    
    private static final String WEATHER_PARAM_KEY_CELL_ID = "cellid";
    private static final String WEATHER_PARAM_KEY_WIFI = "wifi";
    
    static {
    	// Runs once on class load and links the parser key to WeatherParser in the registry.
    	ParserRegistry.register(parserKey, WeatherParser.class);
    	type = SearchLibRequest.getClassName(WeatherRequest.class);
    }
    
    /**
     * Leaves params without the app and device entries that the other constructor adds.
     */
    public WeatherRequest() {
    }
    
    public WeatherRequest(String uuid) {
    	setUuid(uuid);
        params.put("app_version", AppInfo.versionName);
        params.put("app_platform", "android");
        // Only these free-text device values go through ValueEncoder; the other values enter the
        // URL as they are.
        params.put("manufacturer", ValueEncoder.encode(StartupHelper.getManufacturer()));
        params.put("model", ValueEncoder.encode(Build.MODEL));
        params.put("os_version", ValueEncoder.encode(Build.VERSION.RELEASE));
        params.put("clid", YApplication.getSearchPluginClid());
        params.put("verupdatemode", "1");
        params.put("widgettype", "3");
        params.put("screen_w", String.valueOf(StartupHelper.getWidth()));
        params.put("screen_h", String.valueOf(StartupHelper.getHeight()));
    }
  
    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getParserKey() {
    	return parserKey;
	}

    protected void addCellInfo() {
    	LocationInfoRetriever tracker = StartupHelper.getTracker();
    	// Joins five tracker values with commas; String.format writes any null as "null".
    	String cellID = String.format("%s,%s,%s,%s,%s", 
    			tracker.getOperatorCode(), 
    			tracker.getOperatorNetwork(), 
    			tracker.getCid(), 
    			tracker.getLac(), 
    			tracker.getSignalStrength());
    	
    	params.put(WEATHER_PARAM_KEY_CELL_ID, cellID);
    	
    	List<ScanResult> scanResults = tracker.getScanResults();
    	// Dropped first, so a scan that finds nothing sends no earlier access points.
    	params.remove(WEATHER_PARAM_KEY_WIFI);
    	if (scanResults != null) {
    		StringBuilder wifiScanResults = new StringBuilder();
    		for (ScanResult r : scanResults) {
    			// Each access point becomes "BSSID,level;" and the last semicolon is cut below, so
    			// two results give e.g. "aa,-50;bb,-70".
    			wifiScanResults.append(String.format("%s,%s;", r.BSSID, r.level));
			}
    		if (wifiScanResults.length() > 1) {
    			wifiScanResults.setLength(wifiScanResults.length() - 1);
    		}
        	// An empty scan list leaves no wifi entry.
        	if (wifiScanResults.length() > 0) {
        		params.put(WEATHER_PARAM_KEY_WIFI, wifiScanResults.toString());
        	}
		}
    }
    
    @Override
    public String buildUrl() {
    	addCellInfo();
    	StringBuilder sb = new StringBuilder();
    	sb.append(getBaseUrl()).append("?");
    	Iterator<Map.Entry<String, String>> i = params.entrySet().iterator();
    	while (i.hasNext()) {
    		Map.Entry<String, String> entry = i.next();
    		// Every pair ends with "&" and the bare "allparts" comes last, so no trailing
    		// separator remains; pairs appear in the map's iteration order.
    		sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
    	}
    	sb.append("allparts");
    	return sb.toString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    public String getMode() {
    	// Fixed value that WeatherParser copies into WeatherInfo.mode.
    	return "auto";
    }

	public String getBaseUrl() {
		return baseUrl;
	}
}
