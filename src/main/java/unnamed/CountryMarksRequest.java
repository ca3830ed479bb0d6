package unnamed;

import ru.yandex.auto.AutoApplication;

/**
 * Asks for the marks grouped by their country, each group under a header row.
 */
public class CountryMarksRequest extends MarksRequest {
    public static final String URL = AutoApplication.autoUrl + "/country_marks";
    public static final String TYPE = CountryMarksRequest.class.getCanonicalName();

    CountryMarksRequest() {
    }

    public CountryMarksRequest(String uuid, String etag) {
        super(uuid, etag);
    }

    @Override public String getType() {
        return TYPE;
    }

    @Override public String getPath() {
        return "country_marks";
    }

    @Override public String getUrl() {
        return withQuery(URL, params);
    }
}
