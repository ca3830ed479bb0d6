/*
 * Supplies query suggestions through a SuggestionsSearchTask created fresh for each query.
 * fetchResults hands back the cached list under the shared lock, and refresh is overridden to do
 * nothing.
 */
package ru.yandex.searchlib.search.suggest;

import java.util.ArrayList;

import ru.yandex.searchlib.BaseSearchActivity;

import unnamed.DrawableIds;
import unnamed.SearchHost;
import unnamed.SearchItem;
import unnamed.SearchSource;
import unnamed.SearchTask;
import unnamed.SuggestionsSearchTask;

/**
 * Remote, cacheable suggestion source named "w". Results come from SuggestionsSearchTask and
 * are passed through unfiltered.
 */
public class SuggestionsSearchProvider extends SearchSource {


    public SuggestionsSearchProvider(BaseSearchActivity activity, SearchHost host) {
        super(activity, host);
    }

    @Override
    public int getIconId() {
        return DrawableIds.SEARCH_ICON;
    }

    @Override
    public SearchTask createTask(String query) {
        return new SuggestionsSearchTask(activity, this, query);
    }

    @Override
    public boolean isRemote() {
        return true;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public ArrayList<SearchItem> fetchResults(String query) {
        synchronized (lock) {
            // The query is ignored, so callers receive the same list object that the tasks fill.
            return cachedResults;
        }
    }

    @Override
    public String getStatsKey() {
        return "w";
    }

    @Override
    public void refresh() {
        // DO NOTHING
    }
}
