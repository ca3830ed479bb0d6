/*
 * Fills a SearchLibStartupRequest's values map with device and app parameters, plus two request
 * fields.
 */
package unnamed;

/**
 * Fluent builder over one SearchLibStartupRequest: each setter returns this so calls chain, and
 * getRequest returns that same instance rather than a copy.
 */
public class RequestBuilder {
    SearchLibStartupRequest request;

    public RequestBuilder(String baseUrl, String appVersion, String clid, String androidId) {
        request = new SearchLibStartupRequest(baseUrl);
        // The three identifying values are stored as given, while setManufacturer passes its value
        // through ValueEncoder first.
        request.values.put("app_version", appVersion);
        request.values.put("clid", clid);
        request.values.put("android_id", androidId);
    }

    public RequestBuilder setScreenSize(int width, int height) {
        // Dimensions are stored as decimal strings; for example, 480 by 800 gives screen_w "480"
        // and screen_h "800".
        request.values.put("screen_w", String.valueOf(width));
        request.values.put("screen_h", String.valueOf(height));
        return this;
    }

    public RequestBuilder setManufacturer(String manufacturer) {
        request.values.put("manufacturer", ValueEncoder.encode(manufacturer));
        return this;
    }

    public RequestBuilder setProvider(LocationInfoParcelable provider) {
        // The provider and the tracking flag go into request fields rather than into the values
        // map.
        request.provider = provider;
        return this;
    }

    public RequestBuilder setTrackingEnabled(boolean trackingEnabled) {
        request.trackingEnabled = trackingEnabled;
        return this;
    }

    public SearchLibStartupRequest getRequest() {
        return request;
    }
}
