/*
 * Search source over cached SMS items, with stats key "s", whose results replace earlier ones.
 * fetchResults filters the cache under the shared lock by a case-insensitive substring match of
 * the query against each message's title, display name or address. SmsSearchTask instances,
 * created per query, supply the cache.
 */
package ru.yandex.searchlib.search.sms;

import java.util.ArrayList;

import ru.yandex.searchlib.BaseSearchActivity;
import ru.yandex.searchlib.items.SmsSearchItem;

import unnamed.DrawableIds;
import unnamed.ErrorReporter;
import unnamed.SearchHost;
import unnamed.SearchItem;
import unnamed.SearchSource;
import unnamed.SearchTask;
import unnamed.SmsSearchTask;

public class SmsSearchProvider extends SearchSource {

    public SmsSearchProvider(BaseSearchActivity activity, SearchHost host) {
        super(activity, host);
    }

    @Override
    public int getIconId() {
        return DrawableIds.SMS_ICON;
    }

    @Override
    public SearchTask createTask(String query) {
        return new SmsSearchTask(activity, this, query);
    }

    @Override
    public ArrayList<SearchItem> fetchResults(String query) {
        ArrayList<SearchItem> filteredResults;
        synchronized (lock) {
            filteredResults = new ArrayList<>();
            // Each item is added at most once, by the first field that matches, and a null display
            // name or address is skipped. If the cast or any check throws for one item, the error
            // is reported and only that item is left out, so the scan continues. For query "ann",
            // an item titled "Hello" with display name "Anna" matches through its display name.
            for (SearchItem cached : cachedResults) {
                try {
                    SmsSearchItem item = (SmsSearchItem) cached;
                    if (item.getTitle().toLowerCase().contains(query.toLowerCase())) {
                        filteredResults.add(item);
                    } else if (item.getDisplayName() != null &&
                            item.getDisplayName().toLowerCase().contains(query.toLowerCase())) {
                        filteredResults.add(item);
                    } else if (item.getAddress() != null &&
                            item.getAddress().toLowerCase().contains(query.toLowerCase())) {
                        filteredResults.add(item);
                    } else if (item.getDisplayName() != null &&
                            item.getDisplayName().toLowerCase().contains(query.toLowerCase())) {
                        filteredResults.add(item);
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
            }
        }
        return filteredResults;
    }

    @Override
    public String getStatsKey() {
        return "s";
    }

    @Override
    public boolean shouldReplaceResults() {
        return true;
    }
}
