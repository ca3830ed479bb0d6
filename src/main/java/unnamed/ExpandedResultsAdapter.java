/*
 * List adapter behind the expanded results view for one search source. Each row is a SearchItem
 * that inflates its own layout and draws itself. Row clicks go to ItemClickListener, which counts
 * the click for the provider and opens the item through the activity. setItems swaps the list and
 * notifies the view to refresh.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import ru.yandex.searchlib.BaseSearchActivity;
import ru.yandex.searchlib.MainActivity;

public class ExpandedResultsAdapter extends BaseAdapter {
  final MainActivity activity;

  private BaseSearchActivity searchActivity;
  SearchSource provider;

  public SearchSource getProvider() {
    return provider;
  }

  public ExpandedResultsAdapter(final MainActivity activity, BaseSearchActivity searchActivity, SearchSource provider, final ArrayList items) {
    this.activity = activity;

    this.searchActivity = searchActivity;
    this.provider = provider;

    this.items = items;
  }

  public int getCount() {
    return items.size();
  }

  public Object getItem(int position) {
    return items.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  private ArrayList<SearchItem> items;

  public void setItems(final ArrayList<SearchItem> searchItems) {
    items = searchItems;
    notifyDataSetChanged();
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    final SearchItem searchItem = (SearchItem) getItem(position);

    View retView = convertView;

    // A recycled row is reused only when the item in its tag has the same layout id. Otherwise a
    // fresh view is inflated, so an item is never drawn into another item's layout.
    if ((retView == null) || ((SearchItem) retView.getTag()).getLayoutId() != searchItem.getLayoutId()) {
      retView = LayoutInflater.from(searchActivity).inflate(searchItem.getLayoutId(), parent, false);
    }
    retView.setTag(searchItem);

    activity.registerForContextMenu(retView);

    searchItem.drawView(searchActivity, retView);

    // A new listener is made on every bind, so the row always opens the item it currently shows.
    retView.setOnClickListener(new ItemClickListener(this, searchItem));

    return retView;
  }
}
