/*
 * Continues an AdSearchModel search once a uuid arrives, or on a null uuid reports
 * CONNECTION_FAILED and clears model.task.
 */
package unnamed;

class SearchUuidListener implements UuidListener {
  final AdSearchModel model;

  SearchUuidListener(AdSearchModel model) {
    super();
    this.model = model;
  }

  @Override public void onUuidReceived(String uuid) {
    if (uuid == null) {
      model.onState(SearchState.CONNECTION_FAILED);
      model.task = null;
    } else {
      model.request.setUuid(uuid);
      model.execute();
    }
  }
}
