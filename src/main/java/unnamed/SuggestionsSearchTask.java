/*
 * Background suggestion lookup. The query is URL-encoded into the SUGGEST_URL format string and
 * fetched with a GET. The JSON array in the reply is turned into search items by
 * ErrorReporter.toSearchItems.
 */
package unnamed;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.json.JSONArray;

import ru.yandex.searchlib.BaseSearchActivity;

/**
 * Asks the suggest server for the query. An empty query, a cancelled task or a failed request
 * gives an empty list.
 */
public class SuggestionsSearchTask extends SearchTask {

    public SuggestionsSearchTask(BaseSearchActivity activity, SearchSource source, String query) {
        super(activity, source, query);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadSuggestions();
    }

    protected ArrayList<SearchItem> loadSuggestions() {
        if (query == null || query.length() == 0) {
            return new ArrayList<SearchItem>();
        }
        try {
            // SUGGEST_URL is a format string whose first placeholder takes the encoded query.
            HttpGet request = new HttpGet(String.format(activity.getString(AppStrings.SUGGEST_URL), ErrorReporter.urlEncode(query)));
            AbstractHttpClient client = ErrorReporter.createHttpClient();
            HttpResponse response = client.execute(request);
            String body = ErrorReporter.readStream(response.getEntity().getContent());
            // Cancellation is checked only after the body is read, so a cancelled task still
            // downloads the reply but returns the empty list.
            if (!isCancelled()) {
                return ErrorReporter.toSearchItems(new JSONArray(body));
            }
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
        return new ArrayList<SearchItem>();
    }
}
