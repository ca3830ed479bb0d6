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
		if (MainActivity.getFirstDialog(activity) != null && MainActivity.getFirstDialog(activity).isShowing()) {
			MainActivity.getFirstDialog(activity).dismiss();
		}
		if (MainActivity.getSecondDialog(activity) != null && MainActivity.getSecondDialog(activity).isShowing()) {
			MainActivity.getSecondDialog(activity).dismiss();
		}
		activity.showDialog(115);
	}
}
