/*
 * Filters the models of the search result for ModelListAdapter by typed text: the background pass
 * collects models whose lowercase name starts with the text, then those that merely contain it,
 * each in result order, and the UI-thread pass swaps them into the adapter's items. The text is
 * stored in owner.filterText, with null read as "".
 */
package unnamed;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class ModelFilter extends Filter {
   final ModelListAdapter owner;

   ModelFilter(ModelListAdapter owner) {
      this.owner = owner;
   }

   @Override
   protected FilterResults performFiltering(CharSequence constraint) {
      owner.filterText = constraint == null ? "" : constraint.toString();
      // No result yet, or a result with no models, yields an empty list, which clears items in
      // publishResults.
      if (owner.source.getResult() == null || owner.source.getResult().getModels().isEmpty()) {
         return new EmptyModelResults();
      }
      ArrayList<ModelItem> matched = new ArrayList<ModelItem>();
      List<ModelItem> secondary = new LinkedList<ModelItem>();
      String lowerText = owner.filterText.toLowerCase();
      for (ModelItem m : owner.source.getResult().getModels()) {

         // Example: text "a" on the names a4, q5, a6 and 1a gives [a4, a6, 1a]; q5 is dropped.
         if (m.getLowerName().startsWith(lowerText))
            matched.add(m);
         else if (m.getLowerName().contains(lowerText))
            secondary.add(m);
      }
      matched.addAll(secondary);
      return new ModelMatchResults(matched);
   }

   @SuppressWarnings("unchecked")
   @Override
   protected void publishResults(CharSequence constraint, FilterResults results) {
      owner.items.clear();
      // Only items changes; the header row stays at position 0.
      owner.items.addAll((List<ModelItem>) results.values);
      owner.notifyDataSetChanged();
   }

   static class ModelMatchResults extends FilterResults {
      final ArrayList<ModelItem> list;

      ModelMatchResults(ArrayList<ModelItem> list) {
         this.list = list;
         this.count = this.list.size();
         this.values = this.list;
      }
   }

   static class EmptyModelResults extends FilterResults {
      EmptyModelResults() {
         this.count = 0;
         this.values = Collections.emptyList();
      }
   }
}
