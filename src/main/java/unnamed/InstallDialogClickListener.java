/*
 * Handles the skip button of the install dialog built by ResultClickListener. When its checkbox is
 * ticked, the item's package is stored as always-web, so later clicks on it go straight to
 * openApp. The item is then opened in either case.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

import ru.yandex.searchlib.MainActivity;

/*package*/ class InstallDialogClickListener implements DialogInterface.OnClickListener {
	final ResultClickListener parent;
	final CheckBox checkBox;

	/*package*/ InstallDialogClickListener(ResultClickListener parent, CheckBox checkBox) {
		this.parent = parent;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (checkBox.isChecked()) {
			parent.appManager.setPackageAlwaysWeb(parent.item.getPackageName());
		}
		MainActivity.openApp(parent.activity, parent.item);
	}
}
