/*
 * Receives messages that name a provider class under "key" and looks up that key's panel in the
 * manager. It passes the panel's provider and that provider's current results to storeResults. Any
 * failure, such as a key with no registered panel, is reported instead of thrown.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class CacheUpdateHandler extends Handler {
    final SearchProviderManager manager;

    CacheUpdateHandler(SearchProviderManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            final String key = msg.getData().getString("key");
            SearchSource provider = manager.panels.get(key).getProvider();
            manager.storeResults(provider, provider.getResults());
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }
}
