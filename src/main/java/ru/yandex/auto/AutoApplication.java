/*
 * Extends the base application with app-wide state: startup and auto URLs built from a resource,
 * the platform SDK level read by reflection, the reflected compatibility members kept in
 * CompatReflection, and one background uuid fetch shared by listeners. onCreate runs the base
 * setup first, because getAppString reads the appContext that the base stores. startLoading starts
 * a UuidFetchTask only when none exists or the last one has finished. addListener calls it, so
 * every new listener triggers a fetch if one is needed.
 */
package ru.yandex.auto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ru.yandex.YApplication;

import unnamed.AutoAppCallback;
import unnamed.CompatReflection;
import unnamed.DebugLog;
import unnamed.UuidFetchTask;
import unnamed.UuidListener;

public class AutoApplication extends YApplication {

	public static String autoUrl;

	private static Context storedContext = null;

	private static UuidFetchTask loadTask = null;

	/**
	 * A shared list that getListeners returns as is. startLoading adds an AutoAppCallback to it
	 * while no uuid is stored.
	 */
	private static ArrayList<UuidListener> listeners = new ArrayList();

	private static Field sdkIntField;

	/**
	 * Stays -1 when SDK_INT cannot be read. That sends onCreate down the branch that sets
	 * noAnimationFlag to 0.
	 */
	private static int sdkVersion = -1;

	public static String startupUrl;

	public static UuidFetchTask setLoadTask(UuidFetchTask uuidFetchTask) {
		AutoApplication.loadTask = uuidFetchTask;
		return uuidFetchTask;
	}

	public static UuidFetchTask getLoadTask() {
		return loadTask;
	}

	public static ArrayList getListeners() {
		return listeners;
	}

	public static Context getStoredContext() {
		return storedContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		AutoApplication.storedContext = getApplicationContext();
		startupUrl = "http://" + getAppString(R.string.startup_url);
		autoUrl = startupUrl + "/auto";

		DebugLog.refresh();

		// SDK_INT is looked up by reflection since it is missing on the oldest platforms
		try {
			sdkIntField = Build.VERSION.class.getField("SDK_INT");
		} catch (NoSuchFieldException e1) {
		}

		try {
			if (sdkIntField != null) {
				sdkVersion = sdkIntField.getInt(null);
			}
		} 
		catch (IllegalArgumentException e2) {
		} 
		catch (IllegalAccessException e3) {
		}

		// From Eclair on, the no-animation intent flag and three optional methods are resolved by
		// reflection into CompatReflection. Below Eclair, only the flag is zeroed and the method
		// fields are left untouched.
		if (sdkVersion >= Build.VERSION_CODES.ECLAIR) {
			try {
				// Each lookup is assigned in turn, so a failure leaves the earlier fields set and
				// the later ones unset.
				CompatReflection.noAnimationFlag = Intent.class.getField("FLAG_ACTIVITY_NO_ANIMATION").getInt(null);
				CompatReflection.overridePendingTransitionMethod = Activity.class.getMethod("overridePendingTransition", new Class[] { Integer.TYPE, Integer.TYPE });
				CompatReflection.computeCurrentVelocityMethod = VelocityTracker.class.getMethod("computeCurrentVelocity", new Class[] { Integer.TYPE, Float.TYPE });
				CompatReflection.maximumFlingVelocityMethod = ViewConfiguration.class.getMethod("getScaledMaximumFlingVelocity", new Class[0]);
			}
			catch (NoSuchFieldException e4) {
				DebugLog.error("[YAuto:AutoApplication]", "NoSuchFieldException!!!");
			}
			catch (NoSuchMethodException e5) {
				DebugLog.error("[YAuto:AutoApplication]", "NoSuchMethodException!!!");
			}
			catch (IllegalArgumentException e6) {}
			catch (IllegalAccessException e7) {}
		} 
		else {
			CompatReflection.noAnimationFlag = 0;
		}  

		startLoading();
	}

	public static Context getContext() {
		return storedContext;
	}

	/**
	 * Returns null until a uuid has been saved under "uuid" in the app preferences.
	 */
	public static String getUuid() {
		return storedContext.getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE)
				.getString("uuid", null);
	}

	public static String getClidNumber() {
		return getAppString(R.string.clid_number);
	}

	/**
	 * Returns the position of the matching key in keys_currency, or 0 when none matches. For keys
	 * [A, B], B gives 1, and an unknown currency gives 0, the same as A.
	 */
	public static int getCurrencyIndex(String currency) {
		String[] currencyKeys = storedContext.getResources().getStringArray(R.array.keys_currency);
		int i = 0;

		for (String item : currencyKeys) {
			if (item.equals(currency)) {
				return i;
			}
			i++;
		}
		return 0;
	}

	public static int getSdkVersion() {
		return sdkVersion;
	}

	public static void addListener(UuidListener listener) {
		listeners.add(listener);
		startLoading();
	}

	public static void removeListener(UuidListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The outer check avoids taking the lock when a task is already running. It is repeated under
	 * the class lock, so only a caller that still finds no unfinished task creates one.
	 */
	public static void startLoading() {
		if (loadTask == null
				|| loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			synchronized (AutoApplication.class) {
				if (loadTask == null
						|| loadTask.getStatus() == AsyncTask.Status.FINISHED) {
					loadTask = new UuidFetchTask();
					// An AutoAppCallback is queued only while no uuid has been stored yet.
					if (getUuid() == null) {
						listeners.add(new AutoAppCallback());
					}
					// The fetch receives the currently stored uuid, which is null while none has
					// been saved.
					loadTask.execute(new String[] { getUuid() });
				}
			}
		}
	}
}
