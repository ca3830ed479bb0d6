/*
 * Application base class that, on process start, loads the splash display limit, registers search
 * providers, initializes clids and the startup request, and later decides from stored preferences
 * whether to launch the splash screen. onCreate must run first, because it sets the static
 * appContext that every static helper here reads. maybeShowSplash first lets maxSplashCount calls
 * pass without showing anything. It then waits for ClidManager to be ready, registering a one-time
 * listener and starting ClidService if needed. Finally it picks a show case from the stored splash
 * time, the on flag and the status code, while updateSplashState records the outcome in
 * Statistics.
 */
package ru.yandex;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import java.text.DateFormat;
import java.util.Calendar;

import ru.yandex.common.cache.CacheProvider;
import ru.yandex.common.clid.ClidService;
import ru.yandex.searchlib.notification.SplashActivity;
import ru.yandex.searchlib.search.applications.ApplicationsSearchProvider;
import ru.yandex.searchlib.search.browser.BrowserSearchProvider;
import ru.yandex.searchlib.search.contacts.ContactsSearchProvider;
import ru.yandex.searchlib.search.sms.SmsSearchProvider;
import ru.yandex.searchlib.search.suggest.SuggestionsSearchProvider;

import unnamed.AppInfo;
import unnamed.AppInitCallback;
import unnamed.AppStrings;
import unnamed.ClidChangeListener;
import unnamed.ClidManager;
import unnamed.DateUtils;
import unnamed.DebugLog;
import unnamed.NotificationPreferences;
import unnamed.NotificationRunnable;
import unnamed.SearchProviderManager;
import unnamed.SplashCheckRunnable;
import unnamed.StartupHelper;
import unnamed.StartupManager;
import unnamed.Statistics;
import unnamed.ValueEncoder;

public class YApplication extends Application {

	private static final String TAG = "[YSearchLib:YApplication]";

	/**
	 * Set in onCreate. Every static method here dereferences it, so none of them may be called
	 * before the application has been created.
	 */
	protected static Context appContext;

	/**
	 * Number of maybeShowSplash calls that only increment the counter before a showing is
	 * considered. It is -1 until onCreate reads it from meta-data or resources, and it stays -1
	 * when neither has it.
	 */
	private static int maxSplashCount = -1;

	/**
	 * Non-null while a listener is registered with ClidManager to wait for clids. It is cleared
	 * once a decision is made, so a later wait can register again.
	 */
	private static AppInitCallback splashObserver;

	public static void maybeShowSplash() {
		if (isBarEnabled()) {
			// Example with maxSplashCount 3 and a stored count of 0: the first three calls store
			// 1, 2 and 3 and return, and the fourth goes on to the clid check.
			int currentCount = NotificationPreferences.getSplashScreenCount();
			// A splash status of -1 in Statistics is refreshed here, even on calls that go on only
			// to increment the counter.
			if (Statistics.getInstance(appContext).getSplashStatus() == -1) {
				updateSplashState();
			}
			if (currentCount < maxSplashCount) {
				NotificationPreferences.setSplashScreenCount(++currentCount);
			} 
			else if (ClidManager.isReady()) {
				NotificationPreferences.checkFirstRun();
				// Re-evaluated after checkFirstRun, so the recorded status reflects the
				// preferences as they stand right before the decision.
				updateSplashState();
				boolean show = false;
				DebugLog.debug(TAG, "2. MAYBE SHOW SPLASH: MAX_SPLASH_COUNT: " + maxSplashCount + " SCREEN ON: " + NotificationPreferences.isSplashScreenOn());
				DebugLog.debug(TAG, "2. SPLASH TIME: " + NotificationPreferences.getSplashScreenTime());
				// Long.MAX_VALUE stays the stored splash time until a showing records the current
				// time below, so it marks a splash never shown.
				if (NotificationPreferences.getSplashScreenTime() == Long.MAX_VALUE) {
					DebugLog.debug("[Y:SplashManager]", "SPLASH WAS NOT SHOWN BEFORE");
				} 
				else {
					Calendar lastCal = Calendar.getInstance();
					lastCal.setTimeInMillis(NotificationPreferences.getSplashScreenTime());
					DebugLog.debug("[Y:SplashManager]", "SPLASH LAST TIME SHOWN: " + DateFormat.getDateInstance().format(lastCal.getTime()));
				}
				// The splash is shown again only after a timeout that depends on the stored status code
				if (NotificationPreferences.isSplashScreenOn()) {
					DebugLog.debug("[Y:SplashManager]", "SPLASH STATUS CODE: " + NotificationPreferences.getNotificationStatusCode());
					// The cases are tried in order and the first match wins: never shown; status 4
					// after one day; status 3 after seven days when the last showing belonged to
					// another package; status 3 after three months regardless of package.
					if (NotificationPreferences.getSplashScreenTime() == Long.MAX_VALUE) {
						DebugLog.debug("[Y:SplashManager]",
								"SHOW SPLASH FIRST TIME: " + NotificationPreferences.getSplashScreenTime());
						show = true;
					} 
					else if (NotificationPreferences.getNotificationStatusCode() == 4
							&& DateUtils.isExpired(Calendar.DATE, 1)) {
						DebugLog.debug("[Y:SplashManager]",
								"SHOW SPLASH BACK TIMEOUT: " + NotificationPreferences.getSplashScreenTime());
						show = true;
					} 
					else if (NotificationPreferences.getNotificationStatusCode() == 3
							&& DateUtils.isExpired(Calendar.DATE, 7) 
							&& !(appContext.getPackageName().equals(NotificationPreferences.getNotificationStatusPackage()))) {
						DebugLog.debug("[Y:SplashManager]",
								"SHOW SPLASH NO TIMEOUT (ANOTHER APP): " + NotificationPreferences.getSplashScreenTime());
						show = true;
					} 
					else if (NotificationPreferences.getNotificationStatusCode() == 3
							&& DateUtils.isExpired(Calendar.MONTH, 3)) {
						DebugLog.debug("[Y:SplashManager]",
								"SHOW SPLASH NO TIMEOUT: " + NotificationPreferences.getSplashScreenTime());
						show = true;
					}
				} 
				else {
					// With the splash switched off, it is shown only after six months and only
					// while notifications are disabled.
					if (DateUtils.isExpired(Calendar.MONTH, 6)
							&& !NotificationPreferences.isNotificationEnabled()) {
						DebugLog.debug("[Y:SplashManager]",
								"SHOW SPLASH OFF TIMEOUT: " + NotificationPreferences.getSplashScreenTime());
						show = true;
					}
				}
				if (show) {
					SplashActivity.launch();
					// The time and package recorded here feed the expiry and another-package
					// checks on later calls.
					NotificationPreferences.setSplashScreenTime(Calendar.getInstance().getTimeInMillis());
					NotificationPreferences.setNotificationStatusPackage(appContext.getPackageName());
				}
				// The listener is removed and the field cleared whether or not the splash was
				// shown, so the wait branch can register afresh next time.
				ClidManager.getInstance().removeListener(splashObserver);
				splashObserver = null;
			} 
			else {
				// Clids are not ready yet: wait for them and retry
				if (splashObserver == null) {
					splashObserver = new AppInitCallback();
					ClidManager.getInstance().addListener(splashObserver);
					ClidService.start();
				}
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		appContext = getApplicationContext();

		CacheProvider.init(this, "ru.yandex.searchlib.cache_provider", "yamobile_cache");

		DebugLog.configure("enable_logging", "yamobile/log");
		DebugLog.debug(TAG, getPackageName() + " ON CREATE");

		StartupHelper.init(appContext);

		// The manifest meta-data value takes priority. A missing key, or no meta-data at all, yields
		// -1, which sends the lookup on to resources.
		try {
			Bundle metaData = appContext.getPackageManager()
					.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA)
					.metaData;
			maxSplashCount = metaData == null ? -1 : metaData.getInt("ru.yandex.nbar.splash.count", -1);
		} 
		catch (PackageManager.NameNotFoundException e1) {
			maxSplashCount = -1;
			DebugLog.errorWithThrowable(TAG, "Splash count is not found in AndroidManifest", e1);
		}

		try {
			// Resource fallback: the key becomes ru_yandex_nbar_splash_count. If no such integer
			// exists, getIdentifier returns 0 and getInteger throws NotFoundException, which
			// resets the limit to -1.
			if (maxSplashCount == -1) {
				maxSplashCount = appContext.getResources()
						.getInteger(appContext.getResources()
						.getIdentifier("ru.yandex.nbar.splash.count".replace(".", "_"), "integer", appContext.getPackageName()));
			}
		}
		catch (Resources.NotFoundException e2) {
			maxSplashCount = -1;
			DebugLog.errorWithThrowable(TAG, "Splash count is not found in Resources", e2);
		}

		// The suggestions and installed-applications providers are registered unconditionally. The
		// browser history, contacts and SMS providers are registered only when
		// ValueEncoder.hasPermission reports the matching read permission.
		SearchProviderManager.registerProvider(SuggestionsSearchProvider.class);

		if (ValueEncoder.hasPermission(appContext, "com.android.browser.permission.READ_HISTORY_BOOKMARKS")) {
			SearchProviderManager.registerProvider(BrowserSearchProvider.class);
		}

		SearchProviderManager.registerProvider(ApplicationsSearchProvider.class);

		if (ValueEncoder.hasPermission(appContext, "android.permission.READ_CONTACTS")) {
			SearchProviderManager.registerProvider(ContactsSearchProvider.class);
		}

		if (ValueEncoder.hasPermission(appContext, "android.permission.READ_SMS")) {
			SearchProviderManager.registerProvider(SmsSearchProvider.class);
		}

		// ClidManager is initialized first because the startup request reads the search plugin
		// clid through getSearchPluginClid.
		ClidManager.getInstance().initialize();
		StartupManager.getInstance().init(appContext, 
				"settings", 
				StartupHelper.buildStartupRequest(AppInfo.baseUrl, AppInfo.versionName, getSearchPluginClid()));
		StartupManager.getInstance().requestStartup();
		ClidManager.getInstance().addListener(new ClidChangeListener());

		// The Handler is bound to the thread running onCreate, so NotificationRunnable runs on
		// that looper about 100 ms later, after onCreate has returned.
		new Handler().postDelayed(new NotificationRunnable(), 100L);
		
		NotificationPreferences.checkSplashScreenInit();
	}

	/**
	 * Reads the clid stored for the search plugin package. onCreate uses it to build the startup
	 * request once ClidManager is initialized.
	 */
	public static final String getSearchPluginClid() {
		return ClidManager.getInstance().getClid("ru.yandex.searchplugin", ClidManager.CLID_TYPE);
	}

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Persists Statistics, which holds the splash status written by updateSplashState.
		Statistics.getInstance(this).save();
	}

	/**
	 * The statuses are checked in order: 5 when a splash time has been recorded, else 6 when the
	 * splash is switched off, else 7 when the counter exceeds maxSplashCount, else 0. Example:
	 * never shown, switched on, count 4 and max 3 gives 7.
	 */
	private static void updateSplashState() {
		if (NotificationPreferences.getSplashScreenTime() != Long.MAX_VALUE) {
			Statistics.getInstance(appContext).setSplashStatus(5);
		} 
		else if (!NotificationPreferences.isSplashScreenOn()) {
			Statistics.getInstance(appContext).setSplashStatus(6);
		} 
		else if (NotificationPreferences.getSplashScreenCount() > maxSplashCount) {
			Statistics.getInstance(appContext).setSplashStatus(7);
		} 
		else {
			Statistics.getInstance(appContext).setSplashStatus(0);
		}
	}

	public static void scheduleSplashCheck() {
		// Posts SplashCheckRunnable half a second later on the calling thread's looper. new
		// Handler() needs that thread to have a Looper.
		new Handler().postDelayed(new SplashCheckRunnable(), 500L);
	}

	/**
	 * The bar counts as enabled unless a string resource named enable_bar equals exactly "false".
	 * A missing resource makes getIdentifier return 0 and getString throw NotFoundException, so
	 * the default true stands.
	 */
	private static boolean isBarEnabled() {
		boolean enabled = true;
		try {
			if ("false".equals(appContext.getString(appContext.getResources()
					.getIdentifier("enable_bar", "string", appContext.getPackageName())))) {
				enabled = false;
			}
		} catch (Resources.NotFoundException exc) {
		}
		return enabled;
	}

	public static String getAppString(int resId) {
		return appContext.getString(resId);
	}

	public static int getAppInteger(int resId) {
		return appContext.getResources().getInteger(resId);
	}

	/**
	 * Parses the string resource as an int. Non-numeric text throws NumberFormatException to the
	 * caller.
	 */
	public static int getSplashCountConfig() {
		return Integer.parseInt(appContext.getString(AppStrings.splashCountConfigId));
	}
}
