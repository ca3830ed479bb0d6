/*
 * Builds the GET URL for the location lookup from the request's params. It registers
 * LocationParser under the same "location" key that getPath returns.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import ru.yandex.auto.AutoApplication;

/**
 * Asks which region the device is in, from the cell and Wi-Fi values that LocationRequestBuilder
 * puts into params. Sent as a GET with every param in the query.
 */
public class LocationRequest extends GetRequest {

    public static final String URL = AutoApplication.autoUrl + "/location";
    public static final String TYPE = LocationRequest.class.getCanonicalName();

    static {
        ParserRegistry.register("location", LocationParser.class);
    }

    LocationRequest() {
    }

    public LocationRequest(String uuid) {
        super(uuid);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override
    public String getPath() {
        return "location";
    }

    @Override
    public String getUrl() {
        // Each pair is followed by "&", and the last character is cut off after the loop. With
        // params {mcc=250} this gives URL?mcc=250; with no params it removes the "?" and leaves
        // the bare URL. Keys are appended unencoded and only values are URL-encoded.
        StringBuilder sb = new StringBuilder(URL).append("?");
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                sb.append(param.getKey()).append("=")
                        .append(URLEncoder.encode(param.getValue(), "UTF-8")).append("&");
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch only turns the checked exception into an
            // error.
            throw new AssertionError(e);
        }
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
