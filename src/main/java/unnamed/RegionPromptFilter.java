/*
 * Filter that looks up regions as the user types. Every lookup sets one presenter mode before
 * sending and exactly one outcome mode afterwards. Only an error-free reply produces results.
 * publishResults then passes the list to the presenter's listener.
 */
package unnamed;

import android.widget.Filter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Runs region lookups through Filter: the request runs on the worker thread and the reply list
 * goes to the presenter's listener.
 */
public class RegionPromptFilter extends Filter {
  final OffersFilter presenter;

  public RegionPromptFilter(OffersFilter presenter) {
    super();
    this.presenter = presenter;
  }

  /**
   * Returns null for a null constraint, a null reply, an IOException, or any code other than a
   * success without an error.
   */
  @Override protected FilterResults performFiltering(CharSequence constraint) {
    ListFilterResults results = null;
    if (constraint != null) {
      try {
        // Sets the mode before sending. Exactly one outcome mode then replaces it below.
        presenter.setMode(2);
        RegionPromptRequest request = new RegionPromptRequest(constraint);
        RegionListResponse response = ApiClient.send(request);
        if (response == null) {
          presenter.setMode(9);
        } else {
          // Status codes are checked before hasError(), so on 403, 400 or 500 an error element is
          // not consulted.
          switch (response.getStatusCode()) {
            case 403: {
              presenter.setMode(7);
              break;
            }
            case 400: {
              presenter.setMode(5);
              break;
            }
            case 500: {
              presenter.setMode(6);
              break;
            }
            default: {
              // Every other status comes here, 200 included. A reply therefore counts as a success
              // whenever it has no error element.
              if (response.hasError()) {
                presenter.setMode(8);
              } else {
                presenter.setMode(4);
                ArrayList<Region> items = response.getRegions();
                // An empty list still gives results, with count 0, so the listener is told of an
                // empty list.
                results = new ListFilterResults(items);
              }
              break;
            }
          }
        }
      } catch (IOException e) {
        // A network failure sets the same mode as a null reply.
        presenter.setMode(9);
      }
    }
    return results;
  }

  /**
   * Filter calls this on the UI thread.
   */
  @Override protected void publishResults(CharSequence constraint,
      Filter.FilterResults results) {
    // Null results leave the listener untouched, so it keeps showing its previous list.
    if (results != null && presenter.listener != null) {
      presenter.listener.onOffersChanged((ArrayList<Region>) results.values);
    }
  }

  static class ListFilterResults extends FilterResults {

    final ArrayList list;

    /**
     * list must not be null; count and values both come from it.
     */
    ListFilterResults(ArrayList list) {
      super();
      this.list = list;
      this.count = list.size();
      this.values = list;
    }
  }
}
