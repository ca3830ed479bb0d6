/*
 * Names for the integer status codes passed to the listener's onProgress; a code is its index into
 * STATES, so 10 names CONNECTION_FAILED.
 */
package unnamed;

public interface RequestStates {
    /**
     * Entries must keep their order, since codes 0 to 11 are positions in this array.
     */
    static final String[] STATES = {
            "REQUEST_NOT_STARTED",          // 0
            "REQUEST_WAITING_UUID",         // 1
            "REQUEST_RUNNING",              // 2
            "NOTHING_FOUND",                // 3
            "REQUEST_SUCCESS",              // 4
            "RESPONSE_NOT_MODIFIED",        // 5
            "REQUEST_FAILURE_BAD_REQUEST",  // 6
            "REQUEST_FAILURE_SERVER_ERROR", // 7
            "REQUEST_FAILURE_INVALID_TOKEN",// 8
            "REQUEST_FAILURE",              // 9
            "CONNECTION_FAILED",            // 10
            "UUID_UNAVAILABLE",             // 11
    };
}
