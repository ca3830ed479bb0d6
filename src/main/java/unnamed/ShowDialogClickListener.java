/*
 * On click, counts a statistics event and dismisses the active dialog and the voice dialog, each
 * only if it exists and is showing. It then asks the activity to show the voice dialog by its id.
 */
package unnamed;

import android.view.View;

import ru.yandex.searchlib.MainActivity;

public class ShowDialogClickListener implements View.OnClickListener {
	final MainActivity activity;

	public ShowDialogClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Statistics.getInstance(activity).count("v_c");
		if (MainActivity.getActiveDialog(activity) != null && MainActivity.getActiveDialog(activity).isShowing()) {
			MainActivity.getActiveDialog(activity).dismiss();
		}
		if (MainActivity.getVoiceDialog(activity) != null && MainActivity.getVoiceDialog(activity).isShowing()) {
			MainActivity.getVoiceDialog(activity).dismiss();
		}
		activity.showDialog(MainActivity.VOICE_DIALOG);
	}
}
