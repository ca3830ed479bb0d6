package unnamed;

public interface SearchModelListener2 {
  /**
   * Called only when the model's state changes, not when its data changes.
   */
  void onModelChanged(SearchModel2 model);
}
