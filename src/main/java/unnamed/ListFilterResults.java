package unnamed;

import android.widget.Filter;

import java.util.ArrayList;

class ListFilterResults extends Filter.FilterResults {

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
