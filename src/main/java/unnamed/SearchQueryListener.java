package unnamed;

import ru.yandex.auto.SearchActivity;

public class SearchQueryListener implements UuidListener {
    final SearchActivity activity;

    public SearchQueryListener(final SearchActivity a) {
        activity = a;
    }

    @Override
    public void onUuidReceived(String query) {
        // The argument is the uuid: null when none could be fetched, which starts no location request.
        if (query != null) {
            SearchActivity.getLocationModel(activity).execute(RequestParams.collectNetworkInfo(query));
        }
    }
}
