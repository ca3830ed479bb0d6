/*
 * Wraps one LocationRequest and writes the cell and Wi-Fi values into its param map. Both
 * getRequest and defaultRequest return that same object.
 */
package unnamed;

/**
 * Builds a LocationRequest. Without cell info (defaultRequest) the request carries only the uuid,
 * and the server answers from what else it knows.
 */
public class LocationRequestBuilder {

    private final LocationRequest request;

    public LocationRequestBuilder(String uuid) {
        request = new LocationRequest(uuid);
    }

    /**
     * A null value (e.g. no Wi-Fi MAC) is sent as an empty param.
     */
    public LocationRequestBuilder setCellInfo(String mcc, String mnc, String cid, String lac, String wifiMac, int ip) {
        put("mcc", mcc);
        put("mnc", mnc);
        put("cid", cid);
        put("lac", lac);
        put("mac", wifiMac);
        // The int is written in decimal, so 0 is sent as "0" and a negative value keeps its sign.
        put("ip", String.valueOf(ip));
        return this;
    }

    private void put(String key, String value) {
        request.getParams().put(key, value == null ? "" : value);
    }

    public LocationRequest getRequest() {
        return request;
    }

    /**
     * Any params set before this call by setCellInfo are still in the returned request.
     */
    public LocationRequest defaultRequest() {
        return request;
    }
}
