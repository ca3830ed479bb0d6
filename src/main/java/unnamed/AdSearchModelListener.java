/*
 * Callback through which AdSearchModel reports state moves to its single registered listener.
 */
package unnamed;

public interface AdSearchModelListener {
  /**
   * Called only when the model's state changes, not when its data changes.
   */
  void onModelChanged(AdSearchModel model);
}
