/*
 * Describes a paged full-search call that starts at page 1 with 25 items, sorted by relevance, at
 * a URL built from the application's base URL. Loading the class registers SearchResultParser
 * under "fullsearch", the same key getPath returns.
 */
package unnamed;

import ru.yandex.auto.AutoApplication;

public class FullSearchRequest extends PagedRequest {
  public static final String FULL_SEARCH_URL = AutoApplication.autoUrl + "/fullsearch";
  public static final String CLASS_NAME;

  static {
    // Runs once, when the class is first initialized.
    ParserRegistry.register("fullsearch", SearchResultParser.class);
    CLASS_NAME = FullSearchRequest.class.getCanonicalName();
  }


  FullSearchRequest() {
    super();
  }

  public FullSearchRequest(String uuid, Region region) {
    this(uuid, region, 1, 25);
  }

  public FullSearchRequest(String uuid, Region region, int page, int pageSize) {
    super(uuid, region, page, pageSize);
    params.put("sort", "relevance");
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public String getType() {
    return CLASS_NAME;
  }

  @Override public String getUrl() {
    return FULL_SEARCH_URL;
  }

  @Override public String getPath() {
    return "fullsearch";
  }
}
