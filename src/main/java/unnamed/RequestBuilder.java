package unnamed;

/**
 * Fluent builder over one SearchLibStartupRequest: each setter returns this so calls chain, and getRequest
 * returns that same instance rather than a copy.
 */
public class RequestBuilder {
    SearchLibStartupRequest params;

    public RequestBuilder(String baseUrl, String appVersion, String clid, String androidId) {
        params = new SearchLibStartupRequest(baseUrl);
        params.values.put("app_version", appVersion);
        params.values.put("clid", clid);
        params.values.put("android_id", androidId);
    }

    public RequestBuilder setScreenSize(int width, int height) {
        params.values.put("screen_w", String.valueOf(width));
        params.values.put("screen_h", String.valueOf(height));
        return this;
    }

    public RequestBuilder setManufacturer(String manufacturer) {
        // Only the manufacturer goes through ValueEncoder.encode; the other values are stored as
        // given.
        params.values.put("manufacturer", ValueEncoder.encode(manufacturer));
        return this;
    }

    public RequestBuilder setProvider(LocationInfoParcelable provider) {
        params.provider = provider;
        return this;
    }

    public RequestBuilder setTrackingEnabled(boolean trackingEnabled) {
        params.trackingEnabled = trackingEnabled;
        return this;
    }

    public SearchLibStartupRequest getRequest() {
        return params;
    }
}
