/*
 * The listener first gets REQUEST_RUNNING, then doInBackground sends the request through
 * ApiClient. A connection failure or a null response is published as CONNECTION_FAILED and the
 * task result is null, which handleResponse ignores. A non-null response is mapped from its status
 * code to one listener state.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.IOException;

/*
 * Runs the request on a background thread and reports its state and
 * response to the listener.
 */
public class RequestAsyncTask<T1 extends BaseRequest,
    T2 extends BaseResponse> extends AsyncTask<T1, RequestState, T2> {
  RequestListener<T2> listener;

  public RequestAsyncTask(RequestListener<T2> listener) {
    this.listener = listener;
  }

  @Override protected void onPreExecute() {
    listener.onRequestState(RequestState.REQUEST_RUNNING);
  }

  @SuppressWarnings("unchecked")
  @Override protected T2 doInBackground(T1... requests) {
    T2 response;
    try {
      // Only the first request is sent; extra requests are ignored, and an empty array throws
      // ArrayIndexOutOfBoundsException.
      response = ApiClient.send(requests[0]);
      if (response == null) {
        publishProgress(RequestState.CONNECTION_FAILED);
      }
    } catch (IOException e) {
      DebugLog.debug("[YAuto:RequestAsyncTask]", "Connection failed");
      publishProgress(RequestState.CONNECTION_FAILED);
      response = null;
    }
    return response;
  }

  @Override protected void onProgressUpdate(RequestState... progress) {
    reportState(progress);
  }

  @Override protected void onPostExecute(T2 result) {
    handleResponse(result);
  }

  protected void reportState(RequestState... progress) {
    listener.onRequestState(progress[0]);
  }

  /**
   * Codes 304, 400, 403 and 500 each give one state with no response. Any other code, such as 200,
   * delivers the response only when hasError is false, calling onResponse before REQUEST_SUCCESS
   * so the listener already holds the data when the success state arrives.
   */
  protected void handleResponse(T2 response) {
    if (response != null) {
      switch (response.getStatusCode()) {
        case 304: {
          listener.onRequestState(RequestState.RESPONSE_NOT_MODIFIED);
          break;
        }
        case 400: {
          listener.onRequestState(RequestState.REQUEST_FAILURE_BAD_REQUEST);
          break;
        }
        case 500: {
          listener.onRequestState(RequestState.REQUEST_FAILURE_SERVER_ERROR);
          break;
        }
        case 403: {
          listener.onRequestState(RequestState.REQUEST_FAILURE_INVALID_TOKEN);
          break;
        }
        default: {
          if (response.hasError()) {
            listener.onRequestState(RequestState.REQUEST_FAILURE);
          } else {
            listener.onResponse(response);
            listener.onRequestState(RequestState.REQUEST_SUCCESS);
          }
          break;
        }
      }
    }
  }
}
