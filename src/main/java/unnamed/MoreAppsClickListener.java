/*
 * A click handler on the about screen that opens the more_apps_url link with an ACTION_VIEW
 * intent.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ru.yandex.auto.AboutActivity;
import ru.yandex.auto.R;

/**
 * Opens the market's list of the publisher's apps (the link is the more_apps_url string).
 */
public class MoreAppsClickListener implements View.OnClickListener {
	final AboutActivity activity;

	public MoreAppsClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			Uri uri = Uri.parse(activity.getString(R.string.more_apps_url));
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException ex) {
			// No app on the device can open the link; the exception is reported and the tap does
			// nothing else.
			ErrorReporter.report(ex);
		}
	}
}
