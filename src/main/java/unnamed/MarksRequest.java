/*
 * Builds the GET URL for the full mark list and registers the shared mark-list parser under three
 * keys. withQuery is the query builder that ModelsRequest also uses.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import ru.yandex.auto.AutoApplication;

/**
 * Asks for the list of all marks. The etag of the cached list goes out as "hash", and the server
 * answers 304 while it still matches. The params travel in the URL's query.
 */
public class MarksRequest extends GetRequest {
    public static final String URL = AutoApplication.autoUrl + "/marks";
    public static final String TYPE = MarksRequest.class.getCanonicalName();

    static {
        // The three mark lists share one reply format.
        ParserRegistry.register("marks", MarksParser.class);
        // The popular and country lists are read by the same MarksParser.
        ParserRegistry.register("popular_marks", MarksParser.class);
        ParserRegistry.register("country_marks", MarksParser.class);
    }

    MarksRequest() {
    }

    public MarksRequest(String uuid, String etag) {
        super(uuid);
        // A null etag (nothing cached yet) sends no hash, so the server always answers 200.
        if (etag != null) {
            params.put("hash", etag);
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public String getType() {
        return TYPE;
    }

    @Override public String getPath() {
        return "marks";
    }

    @Override public String getUrl() {
        return withQuery(URL, params);
    }

    /**
     * Appends the params to the URL, UTF-8 encoded, after "?" or after the URL's own query.
     */
    static String withQuery(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        // A URL that already has a query gets "&" before the first param: x/models?mark_id=15 with
        // hash=abc becomes x/models?mark_id=15&hash=abc.
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                sb.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                // Every param after the first is joined with "&". With no params the URL comes
                // back unchanged.
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch only turns the checked exception into an
            // error.
            throw new AssertionError(e);
        }
        return sb.toString();
    }
}
