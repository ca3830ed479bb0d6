/*
 * Holds one request's state and parsed result for a UI callback. request() either sends at once or
 * reports state 1 and registers for the uuid. send() starts RequestTask, which reports back
 * through onProgress and onResult. Each report overwrites state and calls the callback.
 */
package unnamed;

/**
 * Runs a search-bar library request in the background (RequestTask) and tells its callback each
 * state it passes through (an index into RequestStates.STATES). On success the parsed reply is
 * available through getData() when state 4 is reported. A request without a uuid first waits for
 * StartupManager's uuid, except the startup request, which is what brings it.
 */
public class ResponseModel<T extends ResponseResult> implements ResponseListener<T> {

    final String name;
    /** The request being run; the uuid wait fills in its uuid. */
    SearchLibRequest[] requests;
    private ModelCallback callback;
    /**
     * Starts at 0 until the first report.
     */
    private int state = 0;
    private T data;

    public ResponseModel(String name) {
        this.name = name;
    }

    public void setCallback(ModelCallback callback) {
        this.callback = callback;
    }

    public void request(SearchLibRequest request) {
        requests = new SearchLibRequest[] { request };
        // The startup request is exempt, because the uuid arrives through it.
        if (request.getUuid() == null && !(request instanceof SearchLibStartupRequest)) {
            // REQUEST_WAITING_UUID
            onProgress(1);
            StartupManager.getInstance().addListener(new SendOnUuidCallback(this));
        } else {
            send();
        }
    }

    /**
     * Sends the current request.
     */
    void send() {
        DebugLog.debug("[YNetwork:ResponseModel]", name + " request " + requests[0].getType());
        // The model is passed as the task's listener, so progress and results come back here.
        new RequestTask<T>(null, this).execute(requests);
    }

    public int getState() {
        return state;
    }

    public T getData() {
        return data;
    }

    /**
     * Moves the model to the given state and tells the callback.
     */
    public void setState(int state) {
        // Same as a progress report: the state is stored and the callback is told.
        onProgress(state);
    }

    @Override
    public void onProgress(Integer state) {
        // Stored before the callback, so getState() inside the callback returns the new state.
        this.state = state;
        if (callback != null) {
            callback.accept(this);
        }
    }

    @Override
    public void onResult(T result) {
        // Only stores the result; the callback learns of it at the next state report.
        data = result;
    }
}
