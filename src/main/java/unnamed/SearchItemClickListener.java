package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ru.yandex.auto.SearchActivity;

/**
 * Opens the tapped entry of the search list by asking the item to open itself.
 */
public class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    public SearchItemClickListener(final SearchActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // The list view's position indexes the activity's adapter, and the item is given the
        // activity to open with.
        SearchActivity.getAdapter(activity).getItem(position).open(activity);
    }
}
