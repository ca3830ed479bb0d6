/*
 * Read-only view of one search's state and reply.
 */
package unnamed;

/**
 * What a home-grid cell shows: the state of its search and the reply. AdSearchModel is the source.
 */
public interface RowSource {
    SearchState getState();

    SearchResult getResponse();
}
