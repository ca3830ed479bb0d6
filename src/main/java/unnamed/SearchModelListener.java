/*
 * Called by SearchModel whenever its request state actually changes.
 */
package unnamed;

public interface SearchModelListener {
  void onModelChanged(SearchModel model);
}
