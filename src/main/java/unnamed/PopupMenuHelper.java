/*
 * Wires a button to show a popup menu on each click, and keeps the currently shown menu so that it
 * can be dismissed from outside.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

public class PopupMenuHelper {
    public PopupMenuHelper(
            final Context context,
            final View menuButton,
            final View targetView,
            final int menuResId,
            final MenuCallback menuCallback) {
        menuButton.setOnClickListener(new PopupClickListener(this, context, targetView,
                menuResId, menuCallback, menuButton));
    }

    PopupMenu popupMenu;

    public void dismissMenu() {
        if (popupMenu != null) {
            // The reference is cleared after dismissing, so a second call does nothing until
            // another click shows a new menu.
            popupMenu.dismiss();
            popupMenu = null;
        }
    }
}
