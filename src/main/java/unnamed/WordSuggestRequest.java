/*
 * Builds a GET request for completions of a text. The text is stored in params, and getUrl encodes
 * it into the query of the suggest endpoint. The static block ties the "suggest" key to the search
 * result parser when the class loads.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ru.yandex.auto.AutoApplication;

/**
 * Asks for the words that complete the last word of a text. The reply lists them as accepted
 * words in the full-search format. Sent without waiting for the uuid.
 */
public class WordSuggestRequest extends GetRequest {
    public static final String URL = AutoApplication.autoUrl + "/suggest";
    public static final String TYPE = WordSuggestRequest.class.getCanonicalName();

    static {
        // Runs once when the class is first loaded. The key matches what getPath returns.
        ParserRegistry.register("suggest", SearchResultParser.class);
    }

    WordSuggestRequest() {
    }

    public WordSuggestRequest(String uuid, String text) {
        super(uuid);
        params.put("text", text);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public boolean isAuthRequired() {
        return false;
    }

    @Override public String getType() {
        return TYPE;
    }

    @Override public String getPath() {
        return "suggest";
    }

    @Override public String getUrl() {
        try {
            // URLEncoder writes spaces as "+". UTF-8 is a charset every JVM must support, so the
            // catch cannot be reached in practice.
            return URL + "?text=" + URLEncoder.encode(params.get("text"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
