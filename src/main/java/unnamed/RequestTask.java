/*
 * Runs a search request on AsyncTask's background thread and turns its outcome into status codes
 * and a result for a ResponseListener. The listener gets 2 before the request starts. The executor
 * may report statuses through onStatus, which publishProgress moves to the main thread.
 * onPostExecute then maps the returned result's code to a final status.
 */
package unnamed;

import android.os.AsyncTask;

/**
 * Handle request
 * (Use AsyncTask)
 */
public class RequestTask<T extends ResponseResult> extends AsyncTask<SearchLibRequest, Integer, T> implements ProgressReporter {
    final ResponseListener<T> listener;
    final RequestExecutor executor;

    public RequestTask(RequestExecutor executor, ResponseListener<T> listener) {
        this.listener = listener;

        if (executor == null) {
            this.executor = new DefaultRequestExecutor();
        } else {
            this.executor = executor;
        }
    }

    @Override
    protected void onPreExecute() {
        // start sending request (REQUEST_RUNNING)
        listener.onProgress(2);
    }

    @Override
    protected T doInBackground(SearchLibRequest... params) {
        // actual request will be loaded here
        return executeRequest(params);
    }

    @SuppressWarnings("unchecked")
    protected T executeRequest(SearchLibRequest... requests) {
        // Passes this task as the ProgressReporter, so executor failures reach the listener as
        // progress updates.
        return executor.execute(this, requests);
    }

    @Override
    public void onStatus(Integer status) {
        publishProgress(status);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        handleProgress(values);
    }

    protected void handleProgress(Integer... values) {
        // Only the first value is forwarded; onStatus always publishes exactly one.
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(T t) {
        // this will be run on main thread
        handleResult(t);
    }

    protected void handleResult(T t) {
        // A null result, as DefaultRequestExecutor returns after status 10, produces no final
        // callback here.
        if (t != null) {
            switch (t.getCode()) {
                case 304:
                    // nothing changed (RESPONSE_NOT_MODIFIED)
                    listener.onProgress(5);
                    break;
                case 400:
                    // bad request (REQUEST_FAILURE_BAD_REQUEST)
                    listener.onProgress(6);
                    break;
                case 403:
                    // Invalid token (REQUEST_FAILURE_INVALID_TOKEN)
                    listener.onProgress(8);
                    break;
                case 500:
                    // server error response (REQUEST_FAILURE_SERVER_ERROR)
                    listener.onProgress(7);
                    break;
                default:
                    // Any other code, such as 200, counts as success unless an error holder was
                    // set; onResult is called before status 4 so the listener has the data when
                    // success is signalled.
                    if (t.hasError()) {
                        // REQUEST_FAILURE
                        listener.onProgress(9);
                    } else {
                        listener.onResult(t);
                        // REQUEST_SUCCESS
                        listener.onProgress(4);
                    }
                    break;
            }
        }
    }
}
