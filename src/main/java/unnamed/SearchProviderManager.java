/*
 * Coordinates search providers and the panels that show their results. The constructor builds the
 * provider list: examples for a "ru" default language, then history, then each registered class by
 * reflection. It then starts a 750 ms timer whose ProviderRefreshTask fetches for ready providers
 * and posts to cacheHandler, whose handler calls storeResults to fill resultsCache and the
 * provider's panel. Query changes go to active providers through load. clearResults refreshes
 * history and examples at once and the rest a second later through DelayedFillTask and
 * updateHandler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Timer;

import ru.yandex.searchlib.BaseSearchActivity;
import ru.yandex.searchlib.search.example.ExamplesSearchProvider;
import ru.yandex.searchlib.search.history.HistorySearchProvider;
import ru.yandex.searchlib.search.suggest.SuggestionsSearchProvider;

/**
 * A facade class to SearchSource implementations. Manages
 * caching of SearchItems, and initiates, configures and cleans up after
 * providers.
 *
 */
public class SearchProviderManager implements SearchHost {

    /**
     * A LinkedHashSet keeps registration order and ignores duplicates, so providers are created in
     * the order their classes were first registered.
     */
    private static final LinkedHashSet<Class> providerClasses = new LinkedHashSet<Class>();

    public static void registerProvider(final Class providerClass) {
        providerClasses.add(providerClass);
    }

    /**
     * Returns the live set, not a copy.
     */
    public static LinkedHashSet<Class> getProviderClasses() {
        return providerClasses;
    }

    SearchLibPreferences preferences;
    private BaseSearchActivity activity;
    // Cached results for providers
    private Hashtable<String, SearchItem[]> resultsCache;
    /**
     * Keyed by the class-name strings passed to registerPanel; CacheUpdateHandler and storeResults
     * look panels up by provider.getClassName().
     */
    Hashtable<String, ResultsPanel> panels;
    // History provider
    private HistorySearchProvider historyProvider;
    // Examples provider
    private ExamplesSearchProvider examplesProvider;
    ArrayList<SearchSource> providers;
    // Suggestions provider
    SuggestionsSearchProvider suggestionsProvider;
    private Timer refreshTimer;
    /**
     * Held by ProviderRefreshTask for its whole pass over providers.
     */
    final Object lock = new Object();

    public SearchProviderManager(BaseSearchActivity activity) {
        this.activity = activity;
        preferences = SearchLibPreferences.getInstance(activity);
        providers = new ArrayList<SearchSource>();

        // Examples are only shown for the Russian locale; history is always present
        examplesProvider = new ExamplesSearchProvider(activity, this);
        // The examples provider is built and activated in every locale, so clearResults can
        // refresh it even when it is not in the list.
        examplesProvider.setActive(true);
        if ("ru".equals(Locale.getDefault().getLanguage())) {
            providers.add(examplesProvider);
        }
        historyProvider = new HistorySearchProvider(activity, this);
        historyProvider.setActive(true);
        providers.add(historyProvider);
        // Runs after history and examples are added, so registered providers follow them in the
        // list that reload and getSource walk.
        createProviders(activity);
        resultsCache = new Hashtable<String, SearchItem[]>(providers.size());
        panels = new Hashtable<String, ResultsPanel>(providers.size());
        // Started last because the first timer pass runs immediately (delay 0) and its messages
        // read panels; updateHandler and cacheHandler, though declared at the end, are field
        // initializers and already exist when this body runs.
        startRefreshTimer();
    }

    private void startRefreshTimer() {
        // A cancelled Timer cannot be rescheduled, so any old one is cancelled and replaced,
        // keeping one live refresh timer in this field.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        refreshTimer.scheduleAtFixedRate(new ProviderRefreshTask(this), 0, 750);
    }

    @Override
    public void clearResults() {
        historyProvider.refresh();
        examplesProvider.refresh();
        // The other providers are refreshed about a second later through DelayedFillTask and
        // updateHandler, without blocking this thread.
        new Thread(new DelayedFillTask(this)).start();
    }

    @Override
    public void pauseRefresh() {
        // The cancelled timer stays in the field; resumeRefresh replaces it with a new one.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    public void resumeRefresh() {
        startRefreshTimer();
    }

    private void createProviders(Context context) {
        // Classes already present as providers are skipped, so clearSearch can call this again to
        // add only classes registered since.
        for (Class providerClass : providerClasses) {
            if (hasProvider(providerClass)) {
                continue;
            }
            try {
                // Each provider class needs a public (BaseSearchActivity, SearchHost) constructor;
                // a class lacking one, or whose constructor throws, is reported and left out.
                SearchSource provider = (SearchSource) providerClass.getConstructor(BaseSearchActivity.class, SearchHost.class).newInstance(context, this);
                // The enabled state is read from preferences under the fully qualified class name
                // and defaults to enabled.
                provider.setActive(preferences.isProviderEnabled(providerClass.getName()));
                if (provider instanceof SuggestionsSearchProvider) {
                    suggestionsProvider = (SuggestionsSearchProvider)provider;
                }
                providers.add(provider);
            } catch (InstantiationException e) {
                ErrorReporter.report(e);
            } catch (IllegalAccessException e) {
                ErrorReporter.report(e);
            } catch (InvocationTargetException e) {
                ErrorReporter.report(e);
            } catch (NoSuchMethodException e) {
                ErrorReporter.report(e);
            }
        }
    }

    private boolean hasProvider(Class providerClass) {
        for (SearchSource provider : providers) {
            // Exact class match, so a subclass of a registered class does not count as present.
            if (provider.getClass() == providerClass) {
                return true;
            }
        }
        return false;
    }

    /**
     * Initiate loading of new results from providers.
     */
    @Override
    public void onQueryChanged(String query) {
        // The query is normalized before loading, e.g. "  Foo " becomes "foo"; query must not be
        // null.
        final String q = query.trim().toLowerCase();
        for (final SearchSource provider : providers) {
            if (provider.isActive()) {
                provider.load(q, false);
            }
        }
    }

    /**
     * Registers a results panel for the given provider key.
     */
    @Override
    public void registerPanel(String className, ResultsPanel panel) {
        panels.put(className, panel);
        // since providers may produce results before this panel is registered
        // make sure it has up-to-date data
        SearchItem[] resultSet = resultsCache.get(className);
        if (resultSet != null) {
            // A fresh list is built from the cached array, so changes the panel makes to its list
            // do not reach the cache.
            panel.setItems(new ArrayList<SearchItem>(Arrays.asList(resultSet)));
        }
    }

    @Override
    public ResultsPanel getPanel(String className) {
        return panels.get(className);
    }

    /**
     * Caches a provider's results and hands them to its registered panel.
     */
    public void storeResults(SearchSource provider, ArrayList<SearchItem> results) {
        // Null results are stored as an empty array.
        if (results == null) {
            results = new ArrayList<SearchItem>();
        }
        final String key = provider.getClassName();
        // The cache keeps an array snapshot, while the panel receives the list itself.
        resultsCache.put(key, results.toArray(new SearchItem[results.size()]));
        final ResultsPanel panel = panels.get(key);
        if (panel != null) {
            panel.setItems(results);
            // After history results reach a registered panel, reload re-renders every registered
            // panel, not only the history one.
            if (provider instanceof HistorySearchProvider) {
                reload();
            }
        }
    }

    /**
     * Tell enabled providers to clear their cached data.
     */
    @Override
    public void onDestroy() {
        for (final SearchSource provider : providers) {
            if (provider.isActive()) {
                provider.clearCache();
            }
        }
    }

    @Override
    public int getSourceCount() {
        return providers.size();
    }

    @Override
    public SearchSource getSource(int providerIndex) {
        // providerIndex must lie in 0..getSourceCount()-1.
        return providers.get(providerIndex);
    }

    @Override
    public void clearHistory() {
        preferences.clearHistory();
        reloadHistory();
    }

    @Override
    public void addHistoryItem(SearchItem item, boolean addInPlace, boolean skipRedraw) {
        // Persisted first, so the stored history is updated whichever in-memory path follows.
        preferences.addHistoryRecord(item);
        if (addInPlace) {
            // A false result means the in-place insert did not happen, so the whole history is
            // reloaded instead.
            if (!historyProvider.addToHistory(item)) {
                reloadHistory();
            }
        } else {
            reloadHistory();
        }
        // With skipRedraw set, the panels are not re-rendered here.
        if (!skipRedraw) {
            reload();
        }
    }

    @Override
    public void removeHistoryItem(SearchItem item) {
        preferences.removeHistoryRecord(item);
        // A false result means the in-place removal did not happen, so the whole history is
        // reloaded instead.
        if (!historyProvider.removeFromHistory(item)) {
            reloadHistory();
        }
    }

    @Override
    public void reloadHistory() {
        // Drop the cached history results and reload them
        historyProvider.clearCache();
        // The refresh is skipped while resultsCache is still null, which holds until the
        // constructor has assigned it.
        if (resultsCache != null) {
            resultsCache.remove(historyProvider.getClassName());
            historyProvider.refresh();
        }
    }

    @Override
    public void reload() {
        // Panels are rendered in provider order; providers without a registered panel are skipped.
        for (int i = 0; i < getSourceCount(); i++) {
            final ResultsPanel panel = getPanel(getSource(i).getClassName());
            if (panel != null) {
                panel.render(false);
            }
        }
    }

    @Override
    public void clearSearch() {
        for (int i = 0; i < getSourceCount(); i++) {
            final SearchSource provider = getSource(i);
            // Only providers reporting isEnabled are reset. Under the provider's own lock, the
            // active flag is re-read from preferences, cached results are dropped and the provider
            // is marked ready, so the next timer pass, at most 750 ms later, fetches for it again.
            if (provider.isEnabled()) {
                synchronized (provider.lock) {
                    provider.setActive(preferences.isProviderEnabled(provider.getClass().getName()));
                    resultsCache.remove(provider.getClassName());
                    provider.clearCache();
                    provider.setReady(true);
                }
            }
        }

        // Posts an empty message to cacheHandler before new providers are created and the panels
        // are redrawn.
        cacheHandler.sendEmptyMessage(0);
        // Create the providers registered since
        createProviders(activity.getContext());
        reload();
    }

    @Override
    public boolean hasHistory() {
        return historyProvider.hasCachedResults();
    }

    @Override
    public boolean isShowingResults() {
        // Returns true when any provider other than history, examples or suggestions has a
        // non-empty cached result array; a provider with no cache entry counts as empty.
        for (SearchSource provider : providers) {
            if (provider instanceof HistorySearchProvider
                    || provider instanceof ExamplesSearchProvider
                    || provider instanceof SuggestionsSearchProvider) {
                continue;
            }
            SearchItem[] cache = resultsCache.get(provider.getClassName());
            if (cache != null && cache.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both handlers use the no-argument Handler constructor, so they bind to the Looper of the
     * thread that constructs the manager and handle their messages on that thread.
     */
    Handler updateHandler = new ProviderUpdateHandler(this);
    Handler cacheHandler = new CacheUpdateHandler(this);
}
