/*
 * Text search request. The constructor fills params with the query, the region and an optional
 * position, while getUrl, getPath and getType supply the fixed endpoint, path and class name. The
 * static block registers SearchResultParser under "textsearch", the same string getPath returns.
 */
package unnamed;

import android.location.Location;

import ru.yandex.auto.AutoApplication;

/**
 * Free-text ad search: the text, the region ("rid") and, when known, the device position ("ll" as
 * "lon,lat"). The reply has the full-search format.
 */
public class SearchRequest extends PagedRequest {
    public static final String URL = AutoApplication.autoUrl + "/textsearch";
    public static final String TYPE = SearchRequest.class.getCanonicalName();

    static {
        ParserRegistry.register("textsearch", SearchResultParser.class);
    }

    /**
     * Takes no arguments so SearchLibRequestCreator can call newInstance on it. Being
     * package-private, it is reachable from that class in the same package.
     */
    SearchRequest() {
        super();
    }

    public SearchRequest(String query, Region region, Location location) {
        super(AutoApplication.getUuid(), region, 1, 25);
        params.put("text", query);
        if (location != null) {
            // Longitude comes first: a position at 55.75 N, 37.62 E gives ll=37.62,55.75.
            params.put("ll", location.getLongitude() + "," + location.getLatitude());
        }
    }

    public String getQuery() {
        return params.get("text");
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public String getType() {
        return TYPE;
    }

    @Override public String getUrl() {
        return URL;
    }

    @Override public String getPath() {
        return "textsearch";
    }
}
