package unnamed;

/**
 * Listen progress and response body
 */
public interface ResponseListener<T extends ResponseResult> {
    /**
     * Receives an index into RequestStates.STATES, such as 2 for running or 10 for connection
     * failure.
     */
    void onProgress(Integer resultCode);

    void onResult(T result);
}
