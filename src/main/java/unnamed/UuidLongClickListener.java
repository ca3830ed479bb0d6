/*
 * On a long click on the About screen, turns on debug logging. When StartupManager has a uuid, it
 * then copies that uuid to the clipboard, announces this in a centered toast and reveals it in the
 * uuid view.
 */
package unnamed;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ru.yandex.auto.AboutActivity;
import ru.yandex.auto.R;

public class UuidLongClickListener implements View.OnLongClickListener {
	final AboutActivity activity;
	
	public UuidLongClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		// Debug logging is enabled even when no uuid is available yet.
		DebugLog.enable();
		final String myUuid = StartupManager.getInstance().getUuid();
		if (myUuid != null) {
			Toast toast = Toast.makeText(activity, "UUID in clipboard.", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0 ,0);
			toast.show();

			ClipboardManager clip = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(myUuid);

			TextView uuidView = (TextView)activity.findViewById(R.id.uuid);
			uuidView.setVisibility(View.VISIBLE);
			uuidView.setText(myUuid);
		}
		// Returning true consumes the long click whether or not a uuid was found.
		return true;
	}
}
