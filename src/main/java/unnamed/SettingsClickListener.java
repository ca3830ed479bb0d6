/*
 * Opens the settings screen on any click of the attached view, passing
 * MainActivity.SETTINGS_REQUEST as the request code.
 */
package unnamed;

import android.view.View;

import ru.yandex.searchlib.MainActivity;
import ru.yandex.searchlib.MainSettingsActivity;

public class SettingsClickListener implements View.OnClickListener {	
	final MainActivity activity;

	public SettingsClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MainSettingsActivity.start(activity, MainActivity.SETTINGS_REQUEST);
	}
}
