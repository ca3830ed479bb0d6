/*
 * Backs one list of car marks split into sections: items holds the rows shown, and groupIndexes
 * holds the positions that are section headers rather than marks. Both are loaded together from a
 * SelectMarkModel at construction and again on a successful onSourceChanged. Typing in the
 * attached text field runs MarkFilter, which replaces items with the matching marks.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ru.yandex.auto.R;

/**
 * Адаптер задачи для выбора марки
 * 
 */
public class MarkListAdapter extends BaseAdapter implements TextWatcher, Filterable {
   /**
    * Package-visible so MarkFilter can replace its contents and the click listeners can read it
    * through getMark.
    */
   List<Mark> items = new ArrayList<Mark>();
   private LayoutInflater inflater;
   private final int markLayoutRes;
   private final int headerLayoutRes;
   /**
    * Holds positions, not marks: an index in this set is drawn with headerLayoutRes.
    */
   private HashSet<Integer> groupIndexes = new HashSet<Integer>();
   SelectMarkModel source;
   /**
    * Written by MarkFilter on each filtering pass; a null text is stored as "".
    */
   String filterText = "";
   private Filter filter;

   public MarkListAdapter(Context context, int markLayoutRes, int headerLayoutRes, SelectMarkModel source) {
      this.inflater = LayoutInflater.from(context);
      this.source = source;
      this.headerLayoutRes = headerLayoutRes;
      this.markLayoutRes = markLayoutRes;
      // The model must already have non-null marks and group indexes here, since setItems adds
      // both to its collections.
      setItems(source.getMarks(), source.getGroupIndexes());
   }

   @Override
   public int getCount() {
      return items.size();
   }

   public Mark getMark(int position) {
      return items.get(position);
   }

   @Override
   public Object getItem(int position) {
      return getMark(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public int getItemViewType(int position) {
      // Type 0 inflates headerLayoutRes and type 1 inflates markLayoutRes. Click listeners react
      // only to type 1.
      return groupIndexes.contains(position) ? 0 : 1;
   }

   @Override
   public int getViewTypeCount() {
      return 2;
   }

   public View getView(int position, View cell, ViewGroup parent) {

      int type = getItemViewType(position);
      // A cell is inflated only when none is passed in; both layouts need a TextView with id
      // title, which shows the mark's display name.
      if (cell == null) {
         switch (type) {
         case 0:
            cell = inflater.inflate(headerLayoutRes, null);
            break;
         case 1:
            cell = inflater.inflate(markLayoutRes, null);
            break;
         }
      }

      Mark mark = getMark(position);
      TextView title = (TextView) cell.findViewById(R.id.title);
      title.setText(mark.getDisplayName());
      return cell;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Filter getFilter() {
      // One filter serves every keystroke, so a newer text drops the pending older one and the
      // results come back in order.
      if (filter == null)
         filter = new MarkFilter(this);
      return filter;
   }

   public void onSourceChanged(SelectMarkModel source) {
      // Any other state, or null marks, keeps the current items, yet the list is still refreshed.
      if (source.getState() == RequestState.REQUEST_SUCCESS) {
         if (source.getMarks() != null)
            setItems(source.getMarks(), source.getGroupIndexes());
      }
      notifyDataSetChanged();
   }

   public void setItems(List<Mark> marks, HashSet<Integer> groupIndexes) {
      // Clears and refills both collections together so header positions always refer to the list
      // just loaded.
      items.clear();
      this.groupIndexes.clear();
      items.addAll(marks);
      this.groupIndexes.addAll(groupIndexes);
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      DebugLog.debug("[YAuto:ListAdapterMark]", "onTextChanged: " + s);
      getFilter().filter(s);
   }

   @Override
   public void afterTextChanged(Editable s) {

   }

}
