/*
 * Resumes a ResponseModel that was waiting for a uuid: the uuid goes into the first request and
 * then send is called.
 */
package unnamed;

class SendOnUuidCallback implements StringCallback {
    final ResponseModel model;

    SendOnUuidCallback(ResponseModel model) {
        this.model = model;
    }

    @Override
    public void accept(String uuid) {
        // A null uuid reports status 11 and skips both the uuid update and the send.
        if (uuid == null) {
            // UUID_UNAVAILABLE
            model.onProgress(11);
        } else {
            // Only requests[0] gets the uuid; any other requests keep what they had.
            model.requests[0].setUuid(uuid);
            model.send();
        }
    }
}
