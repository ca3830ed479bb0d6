/*
 * Keeps the notification settings as static getters and setters over one lazily created
 * preferences store. These cover the master switch, the weather and traffic informers, a status
 * code and package, the click count, the settings hint and the splash-screen state. Most setters
 * write only when the value changes or the key is still absent. The informer setters also count
 * statistics and raise a "prefs-changed" flag. checkFirstRun is the startup step: it compares the
 * stored "current-version" with AppInfo.versionCode, runs the one-time splash setup through
 * initSplashScreen, and on an upgrade where the user never touched the informers switches both on.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import ru.yandex.YApplication;
import ru.yandex.searchlib.notification.NotificationService;

public class NotificationPreferences {

	private static final String LOG_TAG = "[YSearch:NotificationPreferences]";

	/**
	 * Cached store, created on the first getPreferences call and reused by every accessor after
	 * that.
	 */
	private static CommonPreferences prefs = null;	
	private static CommonPreferences getPreferences(){
        if(prefs == null) {
            prefs = new CommonPreferences(YApplication.getAppContext(), "preferences");
        }
		return prefs;
	}
	
	public static void checkFirstRun(){
        // Runs before any key is read, so the checks below see the store after this update.
        getPreferences().updateFromAllPackages();
		
		DebugLog.debug(LOG_TAG, YApplication.getAppContext().getPackageName() + " NOTIFICATION PREFERENCES FIRST TIME CHECK ");
		
		SharedPreferences myPref = NotificationPreferences.getPreferences();
		
		// Only when a version was stored before: a build no newer than the stored one returns at
		// once, so a restart of the same build or a downgrade changes nothing.
		if(myPref.contains("current-version")){
			int prev = myPref.getInt("current-version", 205);
			int curr = AppInfo.versionCode;
	        if (curr <= prev) {
	            return;
	        }
	        NotificationPreferences.initSplashScreen(prev);
	        SharedPreferences.Editor ed = myPref.edit();
	        ed.putInt("current-version", prev);
	        ed.commit();
		}
		
		SharedPreferences preferences = NotificationPreferences.getPreferences();
		// With the key absent the default 205 is used, so a fresh install of any build above 205
		// takes the else branch; e.g. versionCode 300 and no key gives 205 < 300.
		int prevVersion = preferences.getInt("current-version", 205);
        // initSplashScreen acts only while "splash-screen-on" is absent, so this call does nothing
        // once an earlier call has set it.
        NotificationPreferences.initSplashScreen(prevVersion);
        if(prevVersion  >= AppInfo.versionCode){
			DebugLog.debug(LOG_TAG, YApplication.getAppContext().getPackageName() + " NOTIFICATION PREFERENCES: IT IS !NOT! FIRST TIME ");
			DebugLog.debug(LOG_TAG, YApplication.getAppContext().getPackageName() + " WEATHER:  " + NotificationPreferences.isWeatherEnabled());
			DebugLog.debug(LOG_TAG, YApplication.getAppContext().getPackageName() + " JAMS:  " + NotificationPreferences.isTrafficEnabled());
		}
		else{
            // Once the user has flipped weather or traffic, markPrefsChanged has set this flag,
            // and the method returns before storing the new version or forcing the informers on.
            if (getPreferences().getBoolean("prefs-changed", false)) {
                DebugLog.debug(LOG_TAG, YApplication.getAppContext().getPackageName() + " NOTIFICATION PREFERENCES: INFORMERS STATE CHANGED ");
                return;
            }
			SharedPreferences.Editor ed = preferences.edit();
			ed.putInt("current-version", AppInfo.versionCode);
			ed.commit();
			DebugLog.debug(LOG_TAG, YApplication.getAppContext().getPackageName());
			// Each setter counts statistics and marks prefs changed only on a real flip; when the
			// value is already true it just stores true if the key is missing.
			NotificationPreferences.setWeatherEnabled(true);
			NotificationPreferences.setTrafficEnabled(true);
			Statistics.getInstance(YApplication.getAppContext()).countInitialInformers(true);
		}
	}
	
	
	/**
	 * Defaults to false until something stores the switch.
	 */
	public static boolean isNotificationEnabled(){
		return NotificationPreferences.getPreferences().getBoolean("notification-enabled", false);
	}
	
	public static void setNotificationEnabled(boolean enabled){
        boolean prev = NotificationPreferences.isNotificationEnabled();
		// Also writes when the value already matches but the key is missing, turning the default
		// into a stored entry; statistics are counted only on a real change.
		if(prev != enabled || !NotificationPreferences.getPreferences().contains("notification-enabled")){

            if (prev != enabled) {
                Statistics.getInstance(YApplication.getAppContext()).countNotificationEnabled(enabled);
            }
            
			Editor ed = NotificationPreferences.getPreferences().createEditor();
			ed.putBoolean("notification-enabled", enabled);
			ed.commit();
		}
	}

	public static void setNotificationStatusCode(int statusCode){
        // Writes only on change or when the key is missing; reads default to 0.
        if(NotificationPreferences.getNotificationStatusCode() != statusCode || !NotificationPreferences.getPreferences().contains("notification-status-code")){
			Editor ed = NotificationPreferences.getPreferences().createEditor();
			ed.putInt("notification-status-code", statusCode);
			ed.commit();
		}
	}
	public static int getNotificationStatusCode(){
		return NotificationPreferences.getPreferences().getInt("notification-status-code", 0);
	}
	public static void setNotificationStatusPackage(String packageStr){
        String prevVal = NotificationPreferences.getNotificationStatusPackage();
        // A null prevVal, which is what an absent key gives, always leads to a write, even when
        // packageStr is null as well.
        if(prevVal == null || !prevVal.equals(packageStr) || !NotificationPreferences.getPreferences().contains("notification-status-package")){
			Editor ed = NotificationPreferences.getPreferences().createEditor();
			ed.putString("notification-status-package", packageStr);
			ed.commit();
		}
	}
	public static String getNotificationStatusPackage(){
		return NotificationPreferences.getPreferences().getString("notification-status-package", null);
	}
	
	public static boolean isWeatherEnabled(){
		// Unlike the master switch, weather defaults to on when never stored.
		return NotificationPreferences.getPreferences().getBoolean("weather-enabled", true);
	}
	public static void setWeatherEnabled(boolean enabled){
        boolean prev = NotificationPreferences.isWeatherEnabled();
		if(prev != enabled || !NotificationPreferences.getPreferences().contains("weather-enabled")){
            if (prev != enabled) {
                Statistics.getInstance(YApplication.getAppContext()).countWeatherNotification(enabled);
                // Records the user change so checkFirstRun stops resetting the informers on later
                // upgrades.
                markPrefsChanged();
            }
			Editor ed = NotificationPreferences.getPreferences().createEditor();
			ed.putBoolean("weather-enabled", enabled);
			ed.commit();
		}
	}
	
	public static boolean isTrafficEnabled(){
		// Traffic also defaults to on, and its setter below follows the same rules as the weather
		// one.
		return NotificationPreferences.getPreferences().getBoolean("traffic-enabled", true);
	}
	public static void setTrafficEnabled(boolean enabled){
        boolean prev = NotificationPreferences.isTrafficEnabled();
		if(prev != enabled || !NotificationPreferences.getPreferences().contains("traffic-enabled")){
            if (prev != enabled) {
                Statistics.getInstance(YApplication.getAppContext()).countJamsNotification(enabled);
                markPrefsChanged();
            }
			Editor ed = NotificationPreferences.getPreferences().createEditor();
			ed.putBoolean("traffic-enabled", enabled);
			ed.commit();
		}
	}


    /**
     * Defaults to true; the setter below writes on every call, without a change check.
     */
    public static boolean isPreferencesHintEnabled(){
        return NotificationPreferences.getPreferences().getBoolean("preferences-hint-enabled", true);
    }
    public static void setPreferencesHintEnabled(boolean enable){
        Editor ed = NotificationPreferences.getPreferences().createEditor();
        ed.putBoolean("preferences-hint-enabled", enable);
        ed.commit();
    }

    public static void markPrefsChanged() {
        Editor ed = NotificationPreferences.getPreferences().createEditor();
        ed.putBoolean("prefs-changed", true);
        ed.commit();
    }

    /**
     * Weather counts 1 and traffic 2, added together: both on gives 3, only traffic 2, only
     * weather 1, none 0.
     */
    public static int getInformersState() {
        boolean weather = isWeatherEnabled();
        boolean trafic = isTrafficEnabled();
        int id = 0;
        if (weather) {
            if (trafic) {
                id = 3;
            } else {
                id = 1;
            }
        } else if (trafic) {
            id = 2;
        } else {
            id = 0;
        }
        return  id;
    }

    public static String getBarExperimentParam() {
        StringBuilder res = new StringBuilder("bar_exp=");
        // Notifications on add 0 and off add 10, so the value runs 0–3 or 10–13; e.g.
        // notifications off, weather on, traffic off gives "bar_exp=11".
        if(NotificationPreferences.isNotificationEnabled()){
            res.append(getInformersState() + 0);
        } else {
            res.append(getInformersState() + 10);
        }

        return res.toString();
    }

    public static int getNotificationClickCount() {
        return getPreferences().getInt("nb-clicked", 0);
    }

    public static void setNotificationClickCount(int nbClicked) {
        Editor ed  = getPreferences().createEditor();
        ed.putInt("nb-clicked", nbClicked);
        ed.commit();
    }

    public static int getSplashScreenCount() {
        // Reads the platform SharedPreferences file named "preferences" directly instead of the
        // cached store, with 1 as the default when no count is stored.
        return YApplication.getAppContext().getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("splash-screen-count", 1);
    }

    public static void setSplashScreenCount(int count) {
        Editor ed  = (YApplication.getAppContext().getSharedPreferences("preferences", Context.MODE_PRIVATE)).edit();
        ed.putInt("splash-screen-count", count);
        ed.commit();
    }

    public static long  getSplashScreenTime() {
        // Long.MAX_VALUE when no time was ever stored.
        return getPreferences().getLong("splash-screen-time", Long.MAX_VALUE);
    }

    public static void setSplashScreenTime(long time) {
        DebugLog.debug(LOG_TAG, YApplication.getAppContext().getPackageName() + " SET SPLASH SCREEN TIME: " + time);
        Editor ed  = getPreferences().createEditor();
        ed.putLong("splash-screen-time", time);
        ed.commit();
    }

    public static boolean isSplashScreenOn() {
        // Off when the key was never written.
        return getPreferences().getBoolean("splash-screen-on", false);
    }

    public static void setSplashScreenOff() {
        DebugLog.debug(LOG_TAG, YApplication.getAppContext().getPackageName() + " SET SPLASH SCREEN OFF!!");
        Editor ed  = getPreferences().createEditor();
        ed.putBoolean("splash-screen-on", false);
        ed.commit();
    }
    public static void setSplashScreenOn() {
        DebugLog.debug(LOG_TAG, YApplication.getAppContext().getPackageName() + " SET SPLASH SCREEN ON!!");
        Editor ed  = getPreferences().createEditor();
        ed.putBoolean("splash-screen-on", true);
        ed.commit();
    }


    /**
     * Runs its body only while "splash-screen-on" has never been written, so the splash decision
     * is made once. With prevVer at most 207 and neither "notification-enabled" nor "nb-clicked"
     * stored, the splash is switched on. Otherwise it is switched off if notifications are already
     * enabled, and on if not.
     */
    private static void initSplashScreen(int prevVer){
        if(!NotificationPreferences.getPreferences().contains("splash-screen-on")){
            DebugLog.debug(LOG_TAG, "INIT SPLASH SCREEN - VERSION = "+prevVer);
            if ( (prevVer <= 207 && !NotificationPreferences.getPreferences().contains("notification-enabled") && !NotificationPreferences.getPreferences().contains("nb-clicked")) ) {
                DebugLog.debug(LOG_TAG, "INIT SPLASH SCREEN - 3");
                NotificationPreferences.setSplashScreenOn();
            } else {
                DebugLog.debug(LOG_TAG, "INIT SPLASH SCREEN - 1");
                if (NotificationPreferences.getPreferences().getBoolean("notification-enabled", false)) {
                    NotificationPreferences.setNotificationEnabled(true);
                    NotificationPreferences.setSplashScreenOff();
                    // Notifications are already on, so the notification service is started with
                    // the intent from ClidManager.
                    NotificationService.start(ClidManager.getIntent());
                } else {
                    NotificationPreferences.setSplashScreenOn();
                }
            }
            try {
                // Looks up another installed package by name. If its version code is 205, 206 or
                // 207, the splash is turned off whatever was decided above. If the package is
                // absent, the lookup throws and the earlier decision stands.
                PackageInfo pinfo = YApplication.getAppContext().getPackageManager().getPackageInfo("ru.yandex.searchplugin", 0);
                if (pinfo.versionCode == 205 || pinfo.versionCode == 206 || pinfo.versionCode == 207) {
                    NotificationPreferences.setSplashScreenOff();
                }
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            }
        }
    }

    /**
     * Only logs; it changes no preference.
     */
    public static void checkSplashScreenInit()  {
        DebugLog.debug(LOG_TAG, "INIT SPLASH SCREEN");

        if(NotificationPreferences.getPreferences().contains("splash-screen-on")){
            DebugLog.debug(LOG_TAG, "INIT SPLASH SCREEN: ALREADY DONE");
        }
    }
}
