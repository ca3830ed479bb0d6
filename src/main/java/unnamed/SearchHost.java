package unnamed;

/**
 * Host owning the search sources and the result panels. Tasks add suggestions through
 * addHistoryItem and reload the history with reloadHistory.
 */
public interface SearchHost {

    SearchSource getSource( int index );

    void onQueryChanged( String query );

    void registerPanel(String className, ResultsPanel panel );

    void removeHistoryItem( SearchItem item );

    void addHistoryItem( SearchItem item, boolean addInPlace, boolean skipRedraw );

    ResultsPanel getPanel(String className);

    void clearResults();

    void pauseRefresh();

    void resumeRefresh();

    void onDestroy();

    int getSourceCount();

    void clearHistory();

    void reloadHistory();

    void reload();

    void clearSearch();

    boolean hasHistory();

    boolean isShowingResults();
}
