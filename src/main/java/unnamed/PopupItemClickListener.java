/*
 * Routes a clicked popup item to the MenuCallback given to PopupMenuHelper and returns the
 * callback's handled flag to the popup.
 */
package unnamed;

import android.view.MenuItem;
import android.widget.PopupMenu;

class PopupItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final PopupClickListener host;

    PopupItemClickListener(PopupClickListener host) {
        this.host = host;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return host.menuCallback.onItemSelected(item);
    }
}
