/*
 * Waits for the uuid on a SearchModel's behalf. A null uuid moves the model to CONNECTION_FAILED.
 * Otherwise the uuid is set on the stored request and the task starts.
 */
package unnamed;

class SearchModelCallback implements UuidListener {
  final SearchModel model;

  SearchModelCallback(SearchModel model) {
    this.model = model;
  }

  public void onUuidReceived(String uuid) {
    if (uuid == null) {
      model.onRequestState(RequestState.CONNECTION_FAILED);
    } else {
      model.request.setUuid(uuid);
      model.startTask();
    }
  }
}
