/*
 * A context menu action that deletes one history item through the host and then reloads the host
 * so the list drops it. Returning true marks the click as handled.
 */
package unnamed;

import android.view.MenuItem;

import ru.yandex.searchlib.MainActivity;

public class MenuItemActionListener implements MenuItem.OnMenuItemClickListener {
	final MainActivity activity;
	final SearchItem item;
	
	public MenuItemActionListener(MainActivity activity,
			SearchItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		MainActivity.getHost(activity).removeHistoryItem(item);
		MainActivity.getHost(activity).reload();
		return true;
	}
}
