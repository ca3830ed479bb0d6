/*
 * On click, starts a refresh cycle on the list unless its refresh state is 4, in which case the
 * click is ignored.
 */
package unnamed;

import android.view.View;

import ru.yandex.auto.ui.PullToRefreshListView;

public class RefreshClickListener implements View.OnClickListener {
	final PullToRefreshListView listView;

	public RefreshClickListener(PullToRefreshListView pullToRefreshListView) {
		listView = pullToRefreshListView;
	}

	@Override
	public void onClick(View v) {
		if (PullToRefreshListView.getRefreshState(listView) != 4) {
			listView.prepareForRefresh();
			listView.onRefresh();
		}
	}
}
