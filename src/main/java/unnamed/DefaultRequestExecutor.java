/*
 * Resolves a request through RequestResolver and returns it cast to the caller's type, or returns
 * null after reporting status 10 on failure.
 */
package unnamed;

import java.io.IOException;

public class DefaultRequestExecutor implements RequestExecutor {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T execute(ProgressReporter reporter, SearchLibRequest... requests) {
        T result = null;

        try {
            // Only the first request is used; an empty array throws here and is caught like any
            // other failure.
            Object resolved = RequestResolver.resolve(requests[0]);
            if (resolved == null) {
                // CONNECTION_FAILED
                reporter.onStatus(10);
            } else {
                result = (T) resolved;
            }
        } catch (IOException e) {
            // CONNECTION_FAILED
            reporter.onStatus(10);
        } catch (Throwable e) {
            // CONNECTION_FAILED
            reporter.onStatus(10);
        }
        return result;
    }
}
