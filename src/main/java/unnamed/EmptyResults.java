package unnamed;

import android.widget.Filter;

import java.util.Collections;

/**
 * EmptyResults: values is an empty list, not null, so publishResults can clear items without a
 * null check.
 */
class EmptyResults extends Filter.FilterResults {
   EmptyResults() {
      this.count = 0;
      this.values = Collections.emptyList();
   }
}
