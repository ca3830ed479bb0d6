/*
 * Search source that is disabled, hidden and synchronous, with no stats key. It answers any query
 * with one item picked at random from its cached results, or with an empty list when the cache is
 * empty. An ExamplesSearchTask is created for each query to fill that cache, and clearing the
 * cache does nothing.
 */
package ru.yandex.searchlib.search.example;

import java.util.ArrayList;
import java.util.Random;

import ru.yandex.searchlib.BaseSearchActivity;

import unnamed.DrawableIds;
import unnamed.ExamplesSearchTask;
import unnamed.SearchHost;
import unnamed.SearchItem;
import unnamed.SearchSource;
import unnamed.SearchTask;

public class ExamplesSearchProvider extends SearchSource {

    public ExamplesSearchProvider(BaseSearchActivity activity, SearchHost host) {
        super(activity, host);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getIconId() {
        return DrawableIds.SEARCH_ICON;
    }

    @Override
    public SearchTask createTask(String query) {
        return new ExamplesSearchTask(activity, this, query);
    }

    @Override
    public ArrayList<SearchItem> fetchResults(String query) {
        ArrayList<SearchItem> filteredResults;
        // The cache is read under the shared lock and the query is ignored. With three cached
        // items, nextInt(3) yields 0, 1 or 2, so the result is a one-element list holding that
        // item.
        synchronized (lock) {
            if (cachedResults.size() == 0) {
                filteredResults = new ArrayList<>();
            } else {
                Random r = new Random();
                SearchItem item = cachedResults.get(r.nextInt(cachedResults.size()));
                filteredResults = new ArrayList<>(1);
                filteredResults.add(item);
            }
        }
        return filteredResults;
    }

    @Override
    public void clearCache() {
        // DO NOTHING
    }

    @Override
    public boolean isSynchronous() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public String getStatsKey() {
        return null;
    }

}
