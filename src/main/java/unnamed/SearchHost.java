package unnamed;

/**
 * Host owning the search sources and the result panels. Tasks add suggestions through addItem and
 * open the list with expand.
 */
public interface SearchHost {

    SearchSource getSource( int type );

    void onQueryChanged( String query );

    void onResultsReady(String query, ResultsPanel panel );

    void onItemSelected( SearchItem item );

    void addItem( SearchItem item, boolean allowCollapse, boolean refreshUI );

    ResultsPanel getResultSet(String query);

    void clearResults();

    void onStart();

    void onStop();

    void onDestroy();

    int getSelectedIndex();

    void collapse();

    void expand();

    void reload();

    void clearSearch();

    boolean isEmpty();

    boolean isShowingResults();
}
