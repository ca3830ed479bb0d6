/*
 * Clears the menu button's selected highlight when its popup menu is dismissed, undoing what
 * PopupClickListener set when showing it.
 */
package unnamed;

import android.widget.PopupMenu;

class PopupDismissListener implements PopupMenu.OnDismissListener {
    final PopupClickListener host;

    PopupDismissListener(PopupClickListener host) {
        this.host = host;
    }

    @Override
    public void onDismiss(PopupMenu popupMenu) {
        host.menuButton.setSelected(false);
    }
}
