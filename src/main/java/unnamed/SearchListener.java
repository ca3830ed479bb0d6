/*
 * Receives results tagged with their action, states, model redirects and paging availability.
 */
package unnamed;

public interface SearchListener {
  void onSearchResult(SearchAction action, SearchResult result);

  void onState(SearchState state);

  void onRedirectedToModels(ModelsResponse response);

  void onMoreAvailable(boolean avail);
}
