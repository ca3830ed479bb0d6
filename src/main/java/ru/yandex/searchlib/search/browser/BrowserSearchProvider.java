/*
 * Provides browser bookmarks and history as search results. createTask hands loading to a
 * BrowserSearchTask, and fetchResults filters the inherited cachedResults under the inherited lock
 * into a new list, so the caller gets a snapshot.
 */
package ru.yandex.searchlib.search.browser;

import java.util.ArrayList;

import ru.yandex.searchlib.BaseSearchActivity;

import unnamed.BrowserSearchTask;
import unnamed.DrawableIds;
import unnamed.SearchHost;
import unnamed.SearchItem;
import unnamed.SearchSource;
import unnamed.SearchTask;

/**
 * Browser bookmarks and history named "b". They are loaded once and filtered locally on a
 * case-insensitive substring of the title or url.
 */
public class BrowserSearchProvider extends SearchSource {

    public BrowserSearchProvider(BaseSearchActivity activity, SearchHost host) {
        super(activity, host);
    }

    @Override
    public int getIconId() {
        return DrawableIds.BROWSER_ICON;
    }

    @Override
    public SearchTask createTask(String query) {
        return new BrowserSearchTask(activity, this, query);
    }

    @Override
    public ArrayList<SearchItem> fetchResults(String query) {
        ArrayList<SearchItem> filteredResults;
        synchronized (lock) {
            filteredResults = new ArrayList<>();
            // The query is lower-cased once, before the loop, rather than for every item.
            String q = query.toLowerCase();
            for (SearchItem item : cachedResults) {
                // The title is null-checked and may be absent, so an untitled entry can still
                // match on its url. For example, the query "News" becomes "news" and matches a url
                // containing "/news/".
                if ((item.getTitle() != null && item.getTitle().toLowerCase().contains(q))
                        || item.getUrl().toLowerCase().contains(q)) {
                    filteredResults.add(item);
                }
            }
        }
        // This returns a fresh list, released from the lock, that only this caller holds.
        return filteredResults;
    }

    @Override
    public String getStatsKey() {
        return "b";
    }
}
