/*
 * Handles the delayed message sent by DelayedFillTask. It stamps the last fill-cache date in
 * preferences, then calls refresh on every active provider except history and examples, which
 * clearResults has already refreshed. Failures are reported.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import ru.yandex.searchlib.search.example.ExamplesSearchProvider;
import ru.yandex.searchlib.search.history.HistorySearchProvider;

class ProviderUpdateHandler extends Handler {
    final SearchProviderManager manager;

    ProviderUpdateHandler(SearchProviderManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // The date is stored before any refresh, so it is set even if a refresh throws.
            manager.preferences.setLastFillCacheDate();
            for (final SearchSource provider : manager.providers) {
                if (provider.isActive()) {
                    // History and examples providers are not refreshed here
                    if (!(provider instanceof HistorySearchProvider) && !(provider instanceof ExamplesSearchProvider)) {
                        provider.refresh();
                    }
                }
            }
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }
}
