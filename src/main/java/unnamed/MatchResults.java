package unnamed;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * MatchResults: count and values both come from the same list. publishResults reads values as a
 * List<Mark>.
 */
class MatchResults extends Filter.FilterResults {
   final ArrayList<Mark> list;
   MatchResults(ArrayList<Mark> list) {
      this.list = list;
      this.count = this.list.size();
      this.values = this.list;
   }
}
