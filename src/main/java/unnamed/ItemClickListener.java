/*
 * Row click handler for the expanded list: it counts a click ("c") for the adapter's provider in
 * statistics, then asks the activity to open the item.
 */
package unnamed;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
  final ExpandedResultsAdapter adapter;
  final SearchItem item;

  ItemClickListener(final ExpandedResultsAdapter adapter, final SearchItem item) {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    Statistics.getInstance(adapter.activity).countSource(adapter.provider, "c");
    adapter.activity.openItem(item);
  }
}
