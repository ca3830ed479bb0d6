/*
 * Supplies contacts to the search screen: createTask starts a ContactSearchTask for a query, and
 * fetchResults builds a new list from cachedResults while holding the shared lock. Each match is
 * checked against the title first, then the number, so a contact is added at most once. The icon
 * and the stats key are fixed values.
 */
package ru.yandex.searchlib.search.contacts;

import java.util.ArrayList;

import ru.yandex.searchlib.BaseSearchActivity;
import ru.yandex.searchlib.items.ContactSearchItem;

import unnamed.ContactSearchTask;
import unnamed.DrawableIds;
import unnamed.SearchHost;
import unnamed.SearchItem;
import unnamed.SearchSource;
import unnamed.SearchTask;

/**
 * Contacts named "c". The contact list is loaded once and filtered locally: a contact matches when
 * a word of its name, or its number, starts with the query.
 */
public class ContactsSearchProvider extends SearchSource {

    public ContactsSearchProvider(BaseSearchActivity activity, SearchHost host) {
        super(activity, host);
    }

    @Override
    public int getIconId() {
        return DrawableIds.CONTACTS_ICON;
    }

    @Override
    public SearchTask createTask(String query) {
        return new ContactSearchTask(activity, this, query);
    }

    @Override
    public ArrayList<SearchItem> fetchResults(String query) {
        ArrayList<SearchItem> filteredResults;
        // The whole walk runs under lock, so another thread cannot change cachedResults mid-loop,
        // and the caller gets its own list.
        synchronized (lock) {
            filteredResults = new ArrayList<>();
            for (SearchItem cached : cachedResults) {
                // Every cached item must be a ContactSearchItem; any other type throws
                // ClassCastException here.
                ContactSearchItem item = (ContactSearchItem) cached;
                if (item.getTitle() != null && containsPrefix(item.getTitle(), " ", query)) {
                    filteredResults.add(item);
                } else if (item.getNumber() != null && item.getNumber().startsWith(query)) {
                    filteredResults.add(item);
                }
            }
        }
        return filteredResults;
    }

    @Override
    public String getStatsKey() {
        return "c";
    }
}
