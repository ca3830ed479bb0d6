/*
 * Request for the popular-marks list. uuid and etag go to MarksRequest, and the URL is the auto
 * base plus the path.
 */
package unnamed;

import ru.yandex.auto.AutoApplication;

/**
 * Asks for the marks with the most offers, most first.
 */
public class PopularMarksRequest extends MarksRequest {
    public static final String URL = AutoApplication.autoUrl + "/popular_marks";
    public static final String TYPE = PopularMarksRequest.class.getCanonicalName();

    PopularMarksRequest() {
    }

    public PopularMarksRequest(String uuid, String etag) {
        super(uuid, etag);
    }

    @Override public String getType() {
        return TYPE;
    }

    @Override public String getPath() {
        return "popular_marks";
    }

    @Override public String getUrl() {
        // params is inherited from the request base; withQuery appends it to URL as the query
        // string.
        return withQuery(URL, params);
    }
}
