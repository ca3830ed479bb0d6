package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ru.yandex.auto.AboutActivity;
import ru.yandex.auto.R;

/**
 * Opens the licence page (the license_url string) in the browser.
 */
public class LicenseClickListener implements View.OnClickListener {
	final AboutActivity activity;

	public LicenseClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			Uri uri = Uri.parse(activity.getString(R.string.license_url));
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException ex) {
			ErrorReporter.report(ex);
		}
	}
}
