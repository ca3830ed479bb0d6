package unnamed;

/**
 * Runs requests on the calling thread and returns the parsed result, or null after reporting a
 * failure status.
 */
public interface RequestExecutor {
    <T> T execute(ProgressReporter reporter, SearchLibRequest... requests);
}
