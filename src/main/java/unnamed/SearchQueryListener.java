package unnamed;

import ru.yandex.auto.SearchActivity;

public class SearchQueryListener implements UuidListener {
    final SearchActivity activity;

    public SearchQueryListener(final SearchActivity a) {
        activity = a;
    }

    @Override
    public void onUuidReceived(String uuid) {
        // A null uuid, when none could be fetched, starts no location request.
        if (uuid != null) {
            SearchActivity.getLocationModel(activity).execute(RequestParams.collectNetworkInfo(uuid));
        }
    }
}
