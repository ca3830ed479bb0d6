/*
 * Filters MarkListAdapter's marks by the typed text off the UI thread and swaps the result into
 * the adapter's items on the UI thread. Marks whose lowercase name starts with the text come
 * first, then those that only contain it, each group in source order; the text is also stored in
 * owner.filterText.
 */
package unnamed;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class MarkFilter extends Filter {
   final MarkListAdapter owner;
   MarkFilter(MarkListAdapter owner) {
      this.owner = owner;
   }
   @Override
   protected FilterResults performFiltering(CharSequence constraint) {
      owner.filterText = constraint == null? "" : constraint.toString();
      if (owner.source.getMarks().isEmpty()) {
         return new EmptyResults();
      }
      ArrayList<Mark> matched = new ArrayList<Mark>();
      List<Mark> secondary = new LinkedList<Mark>();
      String lowerText = owner.filterText.toLowerCase();
      for (Mark m : owner.source.getMarks()) {

         // Example: text "Ma" becomes "ma"; the names mazda, kamaz and bmw give [mazda, kamaz],
         // and bmw is dropped. An empty text is a prefix of every name, so all marks are kept.
         if (m.getLowerName().startsWith(lowerText))
            matched.add(m);
         else if (m.getLowerName().contains(lowerText))
            secondary.add(m);
      }
      matched.addAll(secondary);
      return new MatchResults(matched);
   }

   @SuppressWarnings("unchecked")
   @Override
   protected void publishResults(CharSequence constraint, FilterResults results) {
      // An empty source yields an empty list here, clearing the visible marks.
      owner.items.clear();
      owner.items.addAll((List<Mark>)results.values);
      owner.notifyDataSetChanged();
   }

   static class MatchResults extends FilterResults {
      final ArrayList<Mark> list;
      MatchResults(ArrayList<Mark> list) {
         this.list = list;
         this.count = this.list.size();
         this.values = this.list;
      }
   }

   static class EmptyResults extends FilterResults {
      EmptyResults() {
         this.count = 0;
         this.values = Collections.emptyList();
      }
   }
}
