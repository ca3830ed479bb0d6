/*
 * Provides installed applications as search results. createTask hands loading to an
 * ApplicationSearchTask, and fetchResults filters the inherited cachedResults under the inherited
 * lock. It returns a new list each call, so the caller gets a snapshot that later cache changes do
 * not alter.
 */
package ru.yandex.searchlib.search.applications;

import java.util.ArrayList;

import ru.yandex.searchlib.BaseSearchActivity;

import unnamed.ApplicationSearchTask;
import unnamed.DrawableIds;
import unnamed.SearchHost;
import unnamed.SearchItem;
import unnamed.SearchSource;
import unnamed.SearchTask;

/**
 * Installed applications named "a". The launcher list is loaded once and filtered locally: an app
 * matches when a word of its name starts with the query.
 */
public class ApplicationsSearchProvider extends SearchSource {

    public ApplicationsSearchProvider(BaseSearchActivity activity, SearchHost host) {
        super(activity, host);
    }

    @Override
    public int getIconId() {
        return DrawableIds.APPS_ICON;
    }

    @Override
    public SearchTask createTask(String query) {
        return new ApplicationSearchTask(activity, this, query);
    }

    @Override
    public ArrayList<SearchItem> fetchResults(String query) {
        ArrayList<SearchItem> filteredResults;
        // The lock is held for the whole loop, so code holding the same lock cannot change the
        // cache mid-iteration.
        synchronized (lock) {
            filteredResults = new ArrayList<>();
            for (SearchItem item : cachedResults) {
                // Titles are split on a space. By the word-prefix rule, "Photo Editor" matches the
                // query "Edi" but not "ditor".
                if (containsPrefix(item.getTitle(), " ", query)) {
                    filteredResults.add(item);
                }
            }
        }
        // The list is returned after the lock is released, which is fine because the list belongs
        // only to this call.
        return filteredResults;
    }

    @Override
    public String getStatsKey() {
        return "a";
    }
}
