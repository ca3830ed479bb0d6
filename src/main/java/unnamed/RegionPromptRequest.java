/*
 * Builds a GET URL for region suggestions from typed letters, needing no auth and no uuid. Loading
 * the class registers RegionListParser for the region-prompt path.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ru.yandex.auto.AutoApplication;

public class RegionPromptRequest extends GetRequest {

    public static final String URL = AutoApplication.startupUrl + "/region-prompt";
    public static final String TYPE = RegionPromptRequest.class.getCanonicalName();

    static {
        ParserRegistry.register("region-prompt", RegionListParser.class);
    }

    /**
     * Kept outside params, so BaseRequest.writeToParcel does not carry it; it must be non-null
     * when getUrl runs.
     */
    private CharSequence letters;

    RegionPromptRequest() {

    }

    public RegionPromptRequest(CharSequence letters) {
        super(null);
        this.letters = letters;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override
    public boolean isAuthRequired() {
        return false;
    }

    @Override
    public String getPath() {
        return "region-prompt";
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        try {
            // The letters are form-encoded, so a space becomes '+' and non-ASCII letters become
            // UTF-8 percent escapes.
            sb.append(URL).append("?letters=").append(URLEncoder.encode(letters.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return sb.toString();
    }

    @Override
    public String getType() {
        return TYPE;
    }

}
