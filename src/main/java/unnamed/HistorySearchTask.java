/*
 * Loads search history in two phases. First it moves older entries from the "history" prefs store
 * into the host. Each stored key is a JSON array and each value a sort string. Entries become
 * suggestions added through addHistoryItem, and the store is cleared and the host reloaded
 * afterwards. Then it reads records from SearchLibPreferences and rebuilds each SearchItem from
 * JSON by the recorded class name. Each rebuilt item is marked as history, published and returned.
 * Migrated suggestions reach only the host, not the returned list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import ru.yandex.searchlib.BaseSearchActivity;
import ru.yandex.searchlib.items.SuggestSearchItem;
import ru.yandex.searchlib.search.HistoryRecord;

public class HistorySearchTask extends SearchTask {

    public HistorySearchTask( BaseSearchActivity activity, SearchSource source, String query ) {
        super( activity, source, query );
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadHistory();
    }

    protected ArrayList<SearchItem> loadHistory() {
        try {
            PrefsStorage storage = new PrefsStorage(activity, "history");
            Map map = storage.getAll();
            ArrayList<SearchItem> suggestions = new ArrayList<SearchItem>();
            // Maps each stored value to its key so the JSON can be visited in value order; when
            // two keys share a value, only the last one put survives.
            HashMap<String, String> reverse = new HashMap<String, String>();
            for (Object object : map.entrySet()) {

                Map.Entry entry = (Map.Entry) object;
                reverse.put((String) entry.getValue(), (String) entry.getKey());
            }
            ArrayList<String> keys = new ArrayList( reverse.keySet() );
            // The descending sort is walked from the last index back, so values are visited in
            // ascending string order: "1","3","2" sorts to "3","2","1" and is visited "1","2","3".
            // As strings, "10" comes before "9".
            Collections.sort( keys, Collections.reverseOrder() );
            for( int i = keys.size() - 1; i >= 0; i-- ) {
                String key = keys.get(i);
                String json = reverse.get(key);
                try {
                    final JSONArray jsonArray = new JSONArray(json);
                    // A three-element array starting with "nav" becomes a navigation suggestion
                    // with a URL and a title. Other three-element arrays are dropped. Any other
                    // length uses element 0 as a plain query, and an empty array throws
                    // JSONException, which is reported and skipped.
                    if( jsonArray.length() == 3 ) {
                        if( jsonArray.getString(0).equals( "nav" ) ) {
                            final String url = jsonArray.getString(1);
                            final String title = jsonArray.getString(2);
                            suggestions.add(new SuggestSearchItem(url, title));
                        }
                    } else {
                        suggestions.add(new SuggestSearchItem( jsonArray.getString(0), false ));
                    }
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }
            }
            for ( SearchItem suggestion : suggestions ) {
                // Each suggestion is added with addInPlace false and skipRedraw true, leaving a
                // single reloadHistory call for after the loop.
                source.listener.addHistoryItem(suggestion, false, true );
            }
            // The store is cleared and the history reloaded only when at least one suggestion was
            // built. A store holding only unusable entries is kept.
            if( suggestions.size() > 0 ) {
                storage.clearAll();
                source.listener.reloadHistory();
            }

        } catch (Exception ignore) {
            // A non-string key or value fails the casts above and abandons the whole migration
            // without clearing the store; loading the new history still runs.
            ErrorReporter.report( ignore );
        }

        ArrayList<SearchItem> results = new ArrayList<SearchItem>();
        try {
            SearchLibPreferences prefs = SearchLibPreferences.getInstance(activity);
            final List<HistoryRecord> history = prefs.loadHistory();
            for( HistoryRecord record: history ) {
                String className = record.getClassName();

                // Class names recorded under the first package prefix are mapped to the second
                // prefix before lookup.
                className = className.replace( "ru.yandex.searchplugin", "ru.yandex.searchlib" );
                try {
                    // An unknown class is only logged and skipped. Any other exception ends this
                    // loop through the outer catch, which returns the items built so far.
                    SearchItem sugg = (SearchItem) JsonConverter.fromJson(record.getJson(), Class.forName(className));
                    sugg.setFromHistory(true );

                    sugg.setHistoryDate( record.getDate() );
                    sugg.afterCreatedFromJSON();
                    // Published before being added to results, so source.addResult receives each
                    // item as it is rebuilt.
                    publishProgress( new ItemProgress[] { new ItemProgress( sugg ) } );

                    results.add(sugg);
                } catch( ClassNotFoundException ignore ) {
                    ErrorReporter.logError("Class "+className+" not found");
                }
            }
        } catch (Exception ignore ) {
            ErrorReporter.report(ignore);
        }
        return results;
    }
}
