/*
 * Callback that receives status updates while requests execute.
 */
package unnamed;

/**
 * Gets a request status (an index into RequestStates.STATES) from the executor.
 */
public interface ProgressReporter {
    void onStatus(Integer status);
}
