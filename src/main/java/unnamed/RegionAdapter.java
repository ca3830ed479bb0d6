/*
 * Binds each offer of a TextSearchModel to a single-line cell, reading the model's current list on
 * every call, and refreshes only when the model reports a successful request.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ru.yandex.auto.R;

/**
 * RegionAdapter: Lists the regions returned by regions.getOffers().
 */
public class RegionAdapter extends BaseAdapter implements SearchModelListener {
   private LayoutInflater inflater;
   TextSearchModel regions;
   public RegionAdapter(Context context, TextSearchModel regions) {
      this.inflater = LayoutInflater.from(context);
      this.regions = regions;
   }

   @Override
   public int getCount() {
      // Shows no rows while getOffers() returns null.
      return regions.getOffers() == null? 0 : regions.getOffers().size();
   }

   public Region getRegion(int position) {
      // Must only be called while getOffers() returns a list, with a position below its size.
      return regions.getOffers().get(position);
   }

   @Override
   public Object getItem(int position) {
      return getRegion(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   public View getView(int position, View cell, ViewGroup parent) {
      // Reused cells keep their layout; only the region_title text is set, from region.title.
      if (cell == null) {
         cell = inflater.inflate(R.layout.cell_region, null);
      }
      
      Region region = getRegion(position);
      TextView title = (TextView) cell.findViewById(R.id.region_title);
      title.setText(region.title);
      
      return cell;
   }

   @Override
   public void onModelChanged(SearchModel model) {
      // Only a successful request refreshes the rows; any other state leaves what is shown.
      switch (model.getState()) {
      case REQUEST_SUCCESS:
         notifyDataSetChanged();
         break;
      default:
         break;
      }

   }
}
