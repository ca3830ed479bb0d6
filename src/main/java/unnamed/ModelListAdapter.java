/*
 * Lists the models of one mark under a fixed first row: position 0 is an undefined-model item
 * built from the mark, and each later position maps to items shifted by one. items starts as the
 * group's models and is later replaced by a successful search result or by ModelFilter's matches.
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
import java.util.List;

import ru.yandex.auto.R;

/**
 * Адаптер списка моделей
 * 
 */
public class ModelListAdapter extends BaseAdapter implements TextWatcher, Filterable {
   List<ModelItem> items = new ArrayList<ModelItem>();
   private LayoutInflater inflater;
   private final int layoutRes;
   /**
    * Read by ModelFilter, which filters getResult().getModels() rather than items.
    */
   SearchModel<ModelsRequest, ModelsResponse> source;
   String filterText = "";
   private Filter filter;
   private final ModelItem header;

   public ModelListAdapter(Context context, int layoutRes, Mark mark,
         SearchModel<ModelsRequest, ModelsResponse> source, ModelGroup group) {
      this.inflater = LayoutInflater.from(context);
      this.header = ModelItem.createUndefined(mark);
      this.source = source;
      this.layoutRes = layoutRes;
      items = group.getModels();
   }

   @Override
   public int getCount() {
      // The extra row is the header: 3 models give a count of 4.
      return items.size() + 1;
   }

   public ModelItem getModel(int position) {      
      // Example: position 1 returns items.get(0), while position 0 always returns the header.
      return position > 0 ? items.get(position - 1) : header;
   }

   @Override
   public Object getItem(int position) {
      return getModel(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   public View getView(int position, View cell, ViewGroup parent) {
      // One layout serves every row, header included; it needs a TextView with id title.
      if (cell == null) {
         cell = inflater.inflate(layoutRes, null);
      }
      ModelItem item = getModel(position);
      TextView title = (TextView) cell.findViewById(R.id.title);
      title.setText(item.getDisplayName());
      return cell;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Filter getFilter() {
      // One filter for every text change, as in MarkListAdapter.
      if (filter == null)
         filter = new ModelFilter(this);
      return filter;
   }

   public void onSourceChanged(SearchModel<ModelsRequest, ModelsResponse> source) {
      // Other states or a null result leave items unchanged, though the list is still refreshed.
      if (source.getState() == RequestState.REQUEST_SUCCESS) {
         if (source.getResult() != null) {
            items.clear();
            items.addAll(source.getResult().getModels());
         }
      }
      notifyDataSetChanged();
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
