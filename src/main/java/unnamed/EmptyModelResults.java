package unnamed;

import android.widget.Filter;

import java.util.Collections;

/**
 * EmptyModelResults: Empty list rather than null, so publishResults can clear items without a
 * check.
 */
class EmptyModelResults extends Filter.FilterResults {
   EmptyModelResults() {
      this.count = 0;
      this.values = Collections.emptyList();
   }
}
