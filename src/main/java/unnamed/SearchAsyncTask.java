/*
 * Runs one paged search off the UI thread and turns the outcome into SearchListener callbacks.
 * doInBackground records the page offset and sends the request. When the result has status 4, it
 * follows the redirect with a ModelsRequest, so the final response can be a ModelsResponse instead
 * of a SearchResult. handleResponse then maps HTTP errors to failure states, model responses to a
 * redirect callback, and search results to states by their status.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.IOException;

public class SearchAsyncTask extends AsyncTask<PagedRequest, SearchState,
    BaseResponse> {
  SearchListener listener;
  /**
   * Passed back with each result so the listener knows how to apply it.
   */
  SearchAction action;
  /**
   * Written in doInBackground and read in handleResponse, which AsyncTask runs after it.
   */
  int offset;

  public SearchAsyncTask(SearchAction action, SearchListener listener) {
    this.action = action;
    this.listener = listener;
  }

  public SearchAction getAction() {
    return action;
  }

  @Override protected BaseResponse doInBackground(PagedRequest... requests) {
    BaseResponse response;
    try {
      PagedRequest request = requests[0];
      if (request == null) {
        publishProgress(SearchState.SEARCH_FAILURE);
        response = null;
      } else {
        // Page number times 25: page 2 gives 50, and handleResponse later reports more results
        // only while this is below the total.
        offset = request.getPageNum() * 25;
        SearchResult result = ApiClient.send(requests[0]);
        response = result;
        if (response == null) {
         publishProgress(SearchState.CONNECTION_FAILED);
        } else if (result.getStatus() == 4) {
          // The redirect request reuses the first request's uuid, and its response replaces the
          // search result.
          response = ApiClient.send(
              ModelsRequest.withPath(requests[0].getUuid(), result.getRedirect()));
          if (response == null) {
            publishProgress(SearchState.CONNECTION_FAILED);
          }
        }
      }
    } catch (IOException e) {
      DebugLog.debug("[YAuto:SearchAsyncTask]", "Connection failed");
      publishProgress(SearchState.CONNECTION_FAILED);
      response = null;
    }
    return response;
  }

  @Override protected void onProgressUpdate(SearchState... progress) {
    reportState(progress);
  }

  @Override protected void onPostExecute(BaseResponse result) {
    handleResponse(result);
  }

  @Override protected void onPreExecute() {
    listener.onState(SearchState.SEARCH_RUNNING);
  }

  protected void reportState(SearchState... progress) {
    listener.onState(progress[0]);
  }

  protected void handleResponse(BaseResponse response) {
    if (response != null) {
      switch (response.getStatusCode()) {
        case 400: {
          listener.onState(SearchState.SEARCH_FAILURE_BAD_REQUEST);
          break;
        }
        case 500: {
          listener.onState(SearchState.SEARCH_FAILURE_SERVER_ERROR);
          break;
        }
        case 403: {
          listener.onState(SearchState.SEARCH_FAILURE_INVALID_TOKEN);
          break;
        }
        // Any code not listed above, 304 included, reaches here; a response that is neither a
        // ModelsResponse nor a SearchResult would fail the cast below.
        default: {
          if (response.hasError()) {
            listener.onState(SearchState.SEARCH_FAILURE);
          } else if (response instanceof ModelsResponse) {
            listener.onRedirectedToModels((ModelsResponse) response);
            listener.onState(SearchState.REDIRECTED_TO_MODELS);
          } else {
            SearchResult result = (SearchResult) response;
            // Only statuses 0 and 3 update paging, and a status outside 0 to 3 produces no
            // callback at all.
            switch (result.getStatus()) {
              case 0: {
                listener.onSearchResult(action, result);
                // With offset 50, a total of 60 reports true and a total of 50 reports false.
                listener.onMoreAvailable(offset < result.getTotal());
                listener.onState(SearchState.SEARCH_SUCCESS);
                break;
              }
              case 2: {
                listener.onSearchResult(action, result);
                listener.onState(SearchState.MINI_CARDS_RESPONSE);
                break;
              }
              case 3: {
                listener.onMoreAvailable(false);
                listener.onState(SearchState.NOTHING_FOUND);
                break;
              }
              case 1: {
                listener.onSearchResult(action, result);
                listener.onState(SearchState.ACCEPTED_WORDS);
                break;
              }
            }
          }

          break;
        }
      }
    }
  }
}
