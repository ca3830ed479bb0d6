/*
 * Lists suggested regions for an auto-complete field, with one title row per Region. Filtering is
 * delegated to the filter that the supplied OffersFilter returns. setRegions replaces the shown
 * list and notifies observers.
 */
package unnamed;

import android.content.Context;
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

public class RegionSuggestAdapter extends BaseAdapter implements Filterable {
    private List<Region> regions = new ArrayList<Region>();

    private LayoutInflater inflater;

    private OffersFilter filterSource;

    @Override
    public Object getItem(int position) {
        return getRegionAt(position);
    }

    public RegionSuggestAdapter(Context context, OffersFilter filterSource) {
        inflater = LayoutInflater.from(context);
        this.filterSource = filterSource;
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    public Region getRegionAt(int position) {
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;
        // Recycled rows are reused as they are, and only the title text is set for the new
        // position.
        if (result == null) {
            result = inflater.inflate(R.layout.cell_suggest_region, null);
        }
        Region region = getRegionAt(position);
        TextView tv = (TextView) result.findViewById(R.id.region_title);
        tv.setText(region.name);
        return result;
    }

    @Override
    public Filter getFilter() {
        return filterSource.getFilter();
    }

    public void setRegions(ArrayList<Region> l) {
        regions.clear();
        // A null list clears the suggestions instead of failing. Non-null input is copied, so the
        // caller keeps its own list.
        if (l != null) {
            regions.addAll(l);
        }
        notifyDataSetChanged();
    }
}
