package unnamed;

/**
 * What a home-grid cell shows: the state of its search and the reply. SearchModel2 is the source.
 */
public interface RowSource {
    SearchState getState();

    SearchResult getResponse();
}
