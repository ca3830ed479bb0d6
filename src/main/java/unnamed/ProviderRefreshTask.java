/*
 * Periodic timer task, scheduled every 750 ms by the manager, that fetches results for providers
 * flagged ready and hands them to the cache handler. The work runs on the timer thread while
 * holding the manager's lock. Each ready provider gets its results set and its ready flag cleared,
 * and a message keyed by its class name is posted to cacheHandler, which stores the results on the
 * handler's thread. Any exception ends the current pass and is reported; later scheduled passes
 * still run.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.TimerTask;

import ru.yandex.searchlib.search.history.HistorySearchProvider;
import ru.yandex.searchlib.search.suggest.SuggestionsSearchProvider;

class ProviderRefreshTask extends TimerTask {
    final SearchProviderManager manager;

    ProviderRefreshTask(SearchProviderManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            // Fetch results for every ready provider and notify the cache handler.
            // When another provider was ready, the suggestions panel is notified too.
            boolean refreshSuggestions = false;
            synchronized (manager.lock) {
                for (final SearchSource provider : manager.providers) {
                    if (provider.isReady()) {
                        if (!(provider instanceof SuggestionsSearchProvider) && !(provider instanceof HistorySearchProvider)) {
                            refreshSuggestions = true;
                        }
                        String query = provider.getQuery();
                        // Synchronous providers fetch only when the query is null or empty or
                        // their cache is empty, and asynchronous providers fetch only in the
                        // opposite case; the other kind gets an empty list. Example: with query
                        // "abc" and a filled cache, an asynchronous provider fetches and a
                        // synchronous one is emptied.
                        if (query == null || query.equals("") || provider.isCacheEmpty()) {
                            if (provider.isSynchronous()) {
                                provider.setResults(provider.fetchResults(query));
                            } else {
                                provider.setResults(new ArrayList<SearchItem>());
                            }
                        } else {
                            if (!provider.isSynchronous()) {
                                provider.setResults(provider.fetchResults(query));
                            } else {
                                provider.setResults(new ArrayList<SearchItem>());
                            }
                        }
                        // Clearing the flag keeps later passes from fetching for this provider
                        // again until something marks it ready, as clearSearch does.
                        provider.setReady(false);
                        Message message = manager.cacheHandler.obtainMessage(0);
                        Bundle bundle = new Bundle();
                        bundle.putString("key", provider.getClassName());
                        message.setData(bundle);
                        manager.cacheHandler.sendMessage(message);
                    }
                }
                // Sent after the loop, at most once per pass, however many other providers were
                // ready.
                if (refreshSuggestions) {
                    Message message = manager.cacheHandler.obtainMessage(0);
                    Bundle bundle = new Bundle();
                    bundle.putString("key", manager.suggestionsProvider.getClassName());
                    message.setData(bundle);
                    manager.cacheHandler.sendMessage(message);
                }
            }
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }
}
