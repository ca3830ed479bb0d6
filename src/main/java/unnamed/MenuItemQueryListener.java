/*
 * A context menu action that searches again for a history item's title, collapses any expanded
 * results panel and reloads the host. Returning true consumes the click.
 */
package unnamed;

import android.view.MenuItem;

import ru.yandex.searchlib.MainActivity;

public class MenuItemQueryListener implements MenuItem.OnMenuItemClickListener {
	final MainActivity activity;
	final SearchItem item;

	public MenuItemQueryListener(MainActivity activity,
			SearchItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		activity.performSearch(item.getTitle());
		MainActivity.setExpandedPanel(activity, null);
		MainActivity.getHost(activity).reload();
		return true;
	}
}
