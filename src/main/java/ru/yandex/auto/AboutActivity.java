package ru.yandex.auto;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import unnamed.CompatReflection;
import unnamed.LicenseClickListener;
import unnamed.MoreAppsClickListener;
import unnamed.UuidLongClickListener;

public class AboutActivity extends Activity {

	private static final String TAG = AboutActivity.class.getName();

	/**
	 * Starts the screen and, right after, sets zero enter and exit animations on the calling
	 * activity, so the switch is instant.
	 */
	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, AboutActivity.class));
		CompatReflection.overridePendingTransition(activity, 0, 0);
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);

		String versionName = getString(R.string.version);

		// The displayed name is the installed ru.yandex.auto package's versionName, or "unknown"
		// when that package is not found.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo("ru.yandex.auto", 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			versionName = "unknown";
		}

		String versionDate = getString(R.string.version_date);
		String yearBuild = getString(R.string.build_year);
		String buildNumber = getString(R.string.build_number);

		// R.string.version is used here as a format string that takes the version name and the
		// version date.
		String versionText = getString(R.string.version, versionName, versionDate);
		((TextView) findViewById(R.id.versionTextId)).setText(versionText);

		String buildText = getString(R.string.build, buildNumber);
		((TextView) findViewById(R.id.copyrightTextId)).setText(getString(R.string.copyright_string, yearBuild));

		((TextView) findViewById(R.id.buildTextId)).setText(buildText);

		moreAppsButton = (Button) findViewById(R.id.btnMoreApps);

		// A string resource equal to "true" hides the more-apps button. Its click listener is
		// still attached below.
		if ("true".equals(getString(R.string.ru_yandex_auto_samsung))) {
			moreAppsButton.setVisibility(View.GONE);
		}

		licenseButton = (Button) findViewById(R.id.btnLicense);

		moreAppsButton.setOnClickListener(new MoreAppsClickListener(this));

		licenseButton.setOnClickListener(new LicenseClickListener(this));

		findViewById(R.id.icon).setOnLongClickListener(new UuidLongClickListener(this));
	}

	@Override
	public void finish() {
		super.finish();
		CompatReflection.overridePendingTransition(this, 0, 0);
	}

	private Button licenseButton;
	private Button moreAppsButton;
}
