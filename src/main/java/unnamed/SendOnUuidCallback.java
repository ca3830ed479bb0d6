package unnamed;

class SendOnUuidCallback implements StringCallback {
    final ResponseModel model;

    SendOnUuidCallback(ResponseModel model) {
        this.model = model;
    }

    @Override
    public void accept(String string) {
        // A null string reports status 11 and skips both the value update and the save.
        if (string == null) {
            // UUID_UNAVAILABLE
            model.onProgress(11);
        } else {
            model.values[0].setUuid(string);
            model.save();
        }
    }
}
