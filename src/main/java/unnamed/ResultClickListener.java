/*
 * Decides what clicking a search result does. Every click is counted first, and items without a
 * package name are opened directly. For a package that is neither installed nor marked always-web,
 * a dialog offers the store page or, through its checkbox, marking the package always-web before
 * opening the item. When the item has no market or download URL, the store page opens at once
 * instead. Installed packages are launched when launchable; otherwise their info screen is shown.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import ru.yandex.searchlib.MainActivity;

/**
 * Открывает приложение или окно с информацией о нём при нажатии.
 */
public class ResultClickListener implements View.OnClickListener {
	/**
	 * MarketOpenClickListener and InstallDialogClickListener read these fields through their
	 * parent reference.
	 */
	final MainActivity activity;
	final SearchAppItem item;
	final SearchLibPreferences appManager;

	public ResultClickListener(MainActivity activity, SearchAppItem item, SearchLibPreferences appManager) {
		this.activity = activity;
		this.item = item;
		this.appManager = appManager;
	}

	@Override
	public void onClick(View v) {
		Statistics.getInstance(activity).countServiceEvent(item);
		if (item.getPackageName() != null) {
			boolean alwaysWeb = appManager.isPackageAlwaysWeb(item.getPackageName());
			// alwaysWeb takes priority over installation state. A package marked always-web is
			// opened through openApp even when it is not installed, and no dialog is shown.
			if (!MainActivity.isAppInstalled(activity, item.getPackageName()) && !alwaysWeb) {
				// Приложение не установлено
				DebugLog.debug("[YSearchLib:MainActivity]", "Application NOT installed");
				// The dialog appears when either URL exists, but its market button always builds
				// the store page from the package name.
				if (item.getMarketUrl() != null || item.getDownloadUrl() != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					View checkBoxView = LayoutInflater.from(activity).inflate(LayoutIds.install_dialog, null);
					CheckBox checkBox = (CheckBox)checkBoxView.findViewById(ViewIds.install_dialog_checkbox);
					builder.setView(checkBoxView);
					builder
						.setPositiveButton(AppStrings.install_dialog_market, new MarketOpenClickListener(this))
						.setNegativeButton(AppStrings.install_dialog_skip, new InstallDialogClickListener(this, checkBox))
						.create();
					builder.show();
				} else {
					try {
						Uri uri = Uri.parse("https://market.android.com/details?id=" + item.getPackageName());
						activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} catch (ActivityNotFoundException ex) {
						ErrorReporter.report(ex);
					}
				}
			} else if (alwaysWeb) {
				MainActivity.openApp(activity, item);
			} else {
				// Приложение установлено
				DebugLog.debug("[YSearchLib:MainActivity]", "Application installed");
				if (item.isLaunchable()) {
					MainActivity.openApp(activity, item);
				} else {
					MainActivity.showAppInfo(activity, item);
				}
			}
		} else {
			MainActivity.openApp(activity, item);
		}
	}
}
