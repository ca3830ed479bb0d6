/*
 * Hidden, disabled, synchronous search source over past search items kept in the inherited cache,
 * whose results replace rather than merge with others. A query returns the whole cached list
 * without filtering. addToHistory moves a matching entry to the front and removeFromHistory drops
 * one by date, and both set the inherited ready flag when they change the list.
 */
package ru.yandex.searchlib.search.history;

import java.util.ArrayList;
import java.util.Date;

import ru.yandex.searchlib.BaseSearchActivity;
import ru.yandex.searchlib.search.HistoryRecord;

import unnamed.DrawableIds;
import unnamed.HistorySearchTask;
import unnamed.SearchHost;
import unnamed.SearchItem;
import unnamed.SearchSource;
import unnamed.SearchTask;

public class HistorySearchProvider extends SearchSource {
    public HistorySearchProvider(BaseSearchActivity activity, SearchHost host) {
        super(activity, host);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getIconId() {
        return DrawableIds.HISTORY_ICON;
    }

    @Override
    public SearchTask createTask(String query) {
        return new HistorySearchTask(activity, this, query);
    }

    @Override
    public boolean isSynchronous() {
        return true;
    }

    @Override
    public ArrayList<SearchItem> fetchResults(String query) {
        synchronized (lock) {
            // The cached list object itself is returned rather than a copy, and the query plays no
            // part.
            return cachedResults;
        }
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public String getStatsKey() {
        return null;
    }

    @Override
    public boolean shouldReplaceResults() {
        return true;
    }

    /**
     * Records match when their class names are equal and their JSON is equal ignoring letter case,
     * so JSON that differs only in case counts as the same entry. A match is replaced by the given
     * item at index 0. An item with no match is not added, and false is returned.
     */
    public boolean addToHistory(SearchItem item) {
        if(cachedResults == null) {
            return false;
        }
        HistoryRecord historyRecord = item.prepareForHistory();
        SearchItem found = null;
        for(SearchItem cached : cachedResults) {
            HistoryRecord cachedRecord = cached.prepareForHistory();
            if(cachedRecord.getClassName().equals(historyRecord.getClassName()) &&
                    cachedRecord.getJson().toLowerCase().equals(historyRecord.getJson().toLowerCase())) {
                found = cached;
                break;
            }
        }
        if(found != null) {
            cachedResults.remove(found);
            // An item already taken from history keeps its original date; any other item is
            // stamped with the current time.
            if(!item.isFromHistory()) {
                item.setFromHistory(true);
                item.setHistoryDate(new Date());
            }
            cachedResults.add(0, item);
            ready = true;
            return true;
        }
        return false;
    }

    public boolean removeFromHistory(SearchItem item) {
        if(cachedResults == null) {
            return false;
        }
        SearchItem found = null;
        for(SearchItem cached : cachedResults) {
            // Entries are matched by equal history date alone.
            if(cached.getHistoryDate().equals(item.getHistoryDate())) {
                found = cached;
                break;
            }
        }
        if(found != null) {
            cachedResults.remove(found);
            ready = true;
            return true;
        }
        return false;
    }
}
