/*
 * Request for the regions near a device position. It shares the region-prompt parser key and path.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ru.yandex.auto.AutoApplication;

/**
 * Asks for the regions nearest to the coordinates ("lon,lat"), nearest first. The reply has the
 * region-prompt list format, so it goes through the same parser.
 */
public class RegionSuggestRequest extends GetRequest {

    public static final String URL = AutoApplication.startupUrl + "/region-prompt";
    public static final String TYPE = RegionSuggestRequest.class.getCanonicalName();

    static {
        // Runs when the class loads, so the parser is registered before any instance is sent.
        ParserRegistry.register("region-prompt", RegionListParser.class);
    }

    RegionSuggestRequest() {
    }

    public RegionSuggestRequest(String uuid, String coordinates) {
        super(uuid);
        params.put("ll", coordinates);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override
    public String getPath() {
        return "region-prompt";
    }

    @Override
    public String getUrl() {
        try {
            // Example: ll "37.5,55.5" is sent as "37.5%2C55.5", because URLEncoder escapes the
            // comma.
            return URL + "?ll=" + URLEncoder.encode(params.get("ll"), "UTF-8")
                    + "&uuid=" + URLEncoder.encode(getUuid(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the Java platform, so this branch is not expected to
            // run.
            throw new AssertionError(e);
        }
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
