/*
 * Click handler, installed by PopupMenuHelper on its menu button. Each click builds a fresh popup
 * menu anchored to the target view and stores it in the helper, so that dismissMenu can close it.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.PopupMenu;

class PopupClickListener implements View.OnClickListener {
    final PopupMenuHelper owner;
    final Context context;
    final View targetView;
    final int menuResId;
    final MenuCallback menuCallback;
    final View menuButton;

    PopupClickListener(PopupMenuHelper helper, Context context, View targetView, int menuResId, MenuCallback menuCallback, View menuButton) {
        owner = helper;
        this.context = context;
        this.targetView = targetView;
        this.menuResId = menuResId;
        this.menuCallback = menuCallback;
        this.menuButton = menuButton;
    }

    @Override
    public void onClick(View view) {
        owner.popupMenu = new PopupMenu(context, targetView);
        owner.popupMenu.getMenuInflater().inflate(menuResId, owner.popupMenu.getMenu());
        owner.popupMenu.setOnMenuItemClickListener(new PopupItemClickListener(this));
        // The dismiss listener is set only from ICE_CREAM_SANDWICH on, and the button is marked
        // selected only together with it, so the highlight is always paired with the listener that
        // clears it on dismiss.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            owner.popupMenu.setOnDismissListener(new PopupDismissListener(this));
            menuButton.setSelected(true);
        }
        owner.popupMenu.show();
    }
}
