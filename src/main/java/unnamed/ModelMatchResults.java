package unnamed;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * ModelMatchResults: count and values come from one list. publishResults reads values as a
 * List<ModelItem>.
 */
class ModelMatchResults extends Filter.FilterResults {
   final ArrayList<ModelItem> list;

   ModelMatchResults(ArrayList<ModelItem> list) {
      this.list = list;
      this.count = this.list.size();
      this.values = this.list;
   }
}
