package unnamed;

import ru.yandex.auto.SearchActivity;

public class SearchQueryListener implements QueryListener {
    final SearchActivity activity;

    public SearchQueryListener(final SearchActivity a) {
        activity = a;
    }

    @Override
    public void onQueryChanged(String query) {
        // Only a null query is skipped; every other text starts a new location request.
        if (query != null) {
            SearchActivity.getLocationModel(activity).request(RequestParams.collectNetworkInfo(query));
        }
    }
}
