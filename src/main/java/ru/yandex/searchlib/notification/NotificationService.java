/*
 * Keeps an ongoing status-bar notification, with optional weather and traffic informers, for the
 * app whose package matches the clid stored under "ru.yandex.searchplugin" and CLID_KEYS[1]. The
 * static helpers build intents that carry the extras settingsChanged, update_preferences and
 * informers_data. Most of them go through maybeStartService, which first waits for ClidManager to
 * be ready and then either starts or stops the service. onStart checks master status and the
 * enabled preference again, then posts the notification with views from drawNotification.
 * drawNotification takes data from the intent extra or from CacheProvider, and when data is
 * missing or stale it requests fresh data, which is delivered to the ServiceModelListener.
 */
package ru.yandex.searchlib.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import java.sql.Date;
import java.text.SimpleDateFormat;

import ru.yandex.YApplication;
import ru.yandex.common.cache.CacheProvider;
import ru.yandex.common.clid.ClidService;
import ru.yandex.searchlib.MainActivity;

import unnamed.ClidManager;
import unnamed.DebugLog;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.NotificationPreferences;
import unnamed.PendingServiceStart;
import unnamed.ResponseModel;
import unnamed.SearchLibPreferences;
import unnamed.ServiceModelListener;
import unnamed.StartupManager;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;
import unnamed.WeatherInfo;
import unnamed.WeatherRequest;

public class NotificationService extends Service{

	/**
	 * Created lazily on the first refresh in drawNotification, then reused by every later start of
	 * the same service instance.
	 */
	private ResponseModel<WeatherInfo> dataLoader;
	/**
	 * Holds this service and is set as the loader's callback before each request.
	 */
	private ServiceModelListener listener = new ServiceModelListener(this);

	/**
	 * Goes through the same readiness and master gate as the other helpers, so the intent may be
	 * dropped or queued instead of delivered.
	 */
	public static void start(Intent intent)
	{
		maybeStartService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		DebugLog.debug("[YSearchLib:NotificationService]", "Notification service created");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		DebugLog.debug("[YSearchLib:NotificationService]", getPackageName() + " NotificationService:OnStart Intent: " + intent);

		if(intent != null)
		{
			DebugLog.debug("[YSearchLib:NotificationService]", getPackageName() + " NotificationService:OnStart Intent: " + intent.toString() );
		}
		
		// Copies an explicit false from the older preference store into NotificationPreferences,
		// then clears the old value in every case so the migration runs at most once. An unset
		// (null) value leaves NotificationPreferences as it is.
		SearchLibPreferences prefs = SearchLibPreferences.getInstance(this);
		if(prefs.isNotificationEnabled() != null && !prefs.isNotificationEnabled())
		{
			NotificationPreferences.setNotificationEnabled(false);
		}
		prefs.clearNotificationEnabled();
		String barPackage = ClidManager.getInstance().getClid("ru.yandex.searchplugin", ClidManager.CLID_KEYS[1]);
		DebugLog.debug("[YSearchLib:NotificationService]", YApplication.getAppContext().getPackageName() + " process " + barPackage);
		
		
		// A null intent skips checkFirstRun entirely. drawNotification then hides the informers.
		if(intent != null)
		{
			// The default is true, so intents without this extra rerun checkFirstRun. That covers
			// boot, startWithoutExtras and the alarm-free paths. The restart helpers pass false to
			// skip it.
			if(intent.getBooleanExtra("update_preferences", true))
			{
				NotificationPreferences.checkFirstRun();
			}
		}
		
		// The gate from maybeStartService is repeated here, because intents fired by the alarm in
		// scheduleNextUpdate reach onStart without passing through it.
		boolean isNotificationMaster = YApplication.getAppContext().getPackageName().equals(ClidManager.getInstance().getClid("ru.yandex.searchplugin", ClidManager.CLID_KEYS[1]) );
		isNotificationMaster = isNotificationMaster && NotificationPreferences.isNotificationEnabled();
		
		if(isNotificationMaster)
		{
			NotificationManager trayManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			Notification notification = new Notification(DrawableIds.notificationIconId, null, System.currentTimeMillis());

			Intent notificationIntent = new Intent(this, MainActivity.class );
			notificationIntent.setData(Uri.parse("searchPlugin://notification") );
			notificationIntent.putExtra("notification", true);
			notificationIntent.putExtra("clid_type", ClidManager.CLID_TYPE);
			PendingIntent pending = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            // Both flags keep the notification in place when the user clears notifications.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.contentIntent = pending;
			notification.contentView = drawNotification(this, intent);
			// The fixed id is the same one cancelNotification uses, so each notify replaces the
			// previous notification instead of adding a new one.
			trayManager.notify(19810816, notification);
		}
		else
		{
			// Without master status or with notifications disabled, the notification is removed
			// and the service ends itself.
			cancelNotification();
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		DebugLog.debug("[YSearchLib:NotificationService]", getPackageName() + " ONDESTROY");
		super.onDestroy();
	}



	/**
	 * Uses the application context, so it can be called without a running service instance.
	 */
	public static void cancelNotification()
	{
		((NotificationManager)YApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(19810816);
	}

	/**
	 * Passes update_preferences=false so onStart skips checkFirstRun, which maybeStartService has
	 * already run.
	 */
	public static void restartOnSettingChanged(Context ctx)
	{
		Intent intent = new Intent(ctx, NotificationService.class);
		intent.putExtra("settingsChanged", true);
		intent.putExtra("update_preferences", false);
		DebugLog.writeLogFile("notification.log", "[YSearchLib:NotificationService]", "START SERVICE: restartOnSettingChanged");

		maybeStartService(intent);
	}
	
	/**
	 * Addresses NotificationService in another package by component name, but the gate in
	 * maybeStartService still checks this app's own master status. If this app is not the master,
	 * its own service is stopped and the other app is not started.
	 */
	public static void restartForApplication(String application)
	{
		if(application == null)
		{
			DebugLog.error("[YSearchLib:NotificationService]", "APPLICATION TO START NOTIFICATION BAR IS NULL");
		}
		else
		{
			Intent intent = new Intent().setComponent(new ComponentName(application, NotificationService.class.getCanonicalName())).setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			intent.putExtra("settingsChanged", true);
			intent.putExtra("update_preferences", false);
			DebugLog.writeLogFile("notification.log", "[YSearchLib:NotificationService]", "START SERVICE: restartOnSettingChanged (application)");
			maybeStartService(intent);
		}
	}

	/**
	 * The WeatherInfo travels as a parcelable extra, and drawNotification uses it in preference to
	 * the cache.
	 */
	public static void restartOnInformersUpdated(Context ctx, WeatherInfo response)
	{
		DebugLog.debug("[YSearchLib:NotificationService]", "Restart on informers updated");
		Intent intent = new Intent(ctx, NotificationService.class);
		intent.putExtra("settingsChanged", false);
		intent.putExtra("update_preferences", false);
		intent.putExtra("informers_data", response);
		DebugLog.writeLogFile("notification.log", "[YSearchLib:NotificationService]", "START SERVICE: restartOnInformersUpdated");
		maybeStartService(intent);
	}

	/**
	 * Cancels the notification before stopping the service, so the notification disappears even if
	 * no service is running.
	 */
	public static void stop()
	{
		NotificationService.cancelNotification();
        Intent intent = new Intent(YApplication.getAppContext(), NotificationService.class);
        YApplication.getAppContext().stopService(intent);
	}

    /**
     * With no extras, onStart treats update_preferences as true and drawNotification reads from
     * the cache.
     */
    public static void startWithoutExtras()
    {
        Intent intent = new Intent(YApplication.getAppContext(), NotificationService.class);
        maybeStartService(intent);
    }

	/**
	 * Decides whether an intent reaches the service. When ClidManager is ready, it runs
	 * checkFirstRun, then starts the service only if this package is the master and notifications
	 * are enabled, and otherwise calls stop().
	 */
	private static void maybeStartService(Intent intent)
	{
		DebugLog.debug("[YSearchLib:NotificationService]", YApplication.getAppContext().getPackageName() + "MAYBE START SERVICE");
        if(ClidManager.isReady())
		{
			DebugLog.debug("[YSearchLib:NotificationService]", YApplication.getAppContext().getPackageName() + "MAYBE START SERVICE: CLID MANAGER IS READY");
			NotificationPreferences.checkFirstRun();

			// Say TRUE if we must keep our service running
			boolean isNotificationMaster = YApplication.getAppContext().getPackageName().equals(ClidManager.getInstance().getClid("ru.yandex.searchplugin", ClidManager.CLID_KEYS[1]));
			if(!isNotificationMaster)
			{
				DebugLog.debug("[YSearchLib:NotificationService]", YApplication.getAppContext().getPackageName() + "MAYBE START SERVICE: EXIT 1");
				NotificationService.stop();
			}
			else if(!NotificationPreferences.isNotificationEnabled())
			{
				DebugLog.debug("[YSearchLib:NotificationService]", YApplication.getAppContext().getPackageName() + "MAYBE START SERVICE: EXIT 2");
				NotificationService.stop();
			}
			else
			{
				DebugLog.debug("[YSearchLib:NotificationService]", YApplication.getAppContext().getPackageName() + "MAYBE START SERVICE: START SERVICE");
                YApplication.getAppContext().startService(intent);
			}
		}
		else
		{
			DebugLog.debug("[YSearchLib:NotificationService]", YApplication.getAppContext().getPackageName() + "MAYBE START SERVICE: CLID MANAGER IS NOT READY");
			// While clids are not loaded, the intent is kept in a PendingServiceStart listener and
			// ClidService is started to load them.
			ClidManager.getInstance().addListener(new PendingServiceStart(intent) );
			ClidService.start();
		}
	}


	/**
	 * Arms a one-shot RTC alarm 900000 ms (15 minutes) ahead that starts the service directly with
	 * the no-refresh extras. RTC does not wake a sleeping device. Request code 0 with
	 * FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent, so a new call moves the
	 * single pending alarm rather than adding another.
	 */
	public static void scheduleNextUpdate(Context ctx)
	{
		Intent intent = new Intent(ctx, NotificationService.class);
		intent.putExtra("settingsChanged", false);
		intent.putExtra("update_preferences", false);
		AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		DebugLog.writeLogFile("notification.log", "[YSearchLib:NotificationService]", " Shedule next update on: "+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 900000L)));
		am.set(AlarmManager.RTC, System.currentTimeMillis() + 900000L, PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT) );
	}

	/**
	 * Builds the notification layout. The preferences hint is hidden once it is disabled or after
	 * at least one notification click. Informers are shown only when at least one is enabled, a
	 * start intent exists and usable data was found.
	 */
	public RemoteViews drawNotification(Context ctx, Intent startIntent)
	{
		RemoteViews rv = new RemoteViews(ctx.getPackageName(), LayoutIds.notificationLayoutId );
		if(!NotificationPreferences.isPreferencesHintEnabled() || NotificationPreferences.getNotificationClickCount() > 0)
		{
			rv.setViewVisibility(ViewIds.preferencesHintId, View.GONE);
		}
		WeatherInfo response = null;

		if(NotificationPreferences.isWeatherEnabled() || NotificationPreferences.isTrafficEnabled())
		{
			// A null start intent hides all informers and requests no data.
			if(startIntent == null)
			{
				rv.setViewVisibility(ViewIds.weatherTextId, View.GONE);
				rv.setViewVisibility(ViewIds.jamsTextId, View.GONE);
				rv.setViewVisibility(ViewIds.informersBlockId, View.GONE);
				DebugLog.writeLogFile("notification.log", "[YSearchLib:NotificationService]", " Draw Notifications: intent is null!");
				DebugLog.error("[YSearchLib:NotificationService]", " Draw Notifications: intent is null!");
			}
			else
			{
				try
				{
					DebugLog.debug("[YSearchLib:NotificationService]", getPackageName() + " getDataForInformers ");
					if(NotificationPreferences.isWeatherEnabled() || NotificationPreferences.isTrafficEnabled())
					{
						// Data passed by restartOnInformersUpdated takes priority, and the cache
						// is the fallback.
						if(startIntent.hasExtra("informers_data"))
						{
							response = startIntent.getParcelableExtra("informers_data");
						}

						if(response == null)
						{
                            DebugLog.debug("[YSearchLib:NotificationService]", getPackageName() + " Response is null - getting from cache ");
							// The cache age is computed only for the log.
							DebugLog.writeLogFile("notification.log", "[YSearchLib:NotificationService]", " LOADING RESPONSE FROM CACHE: cache old nano: " + (System.nanoTime() - CacheProvider.getCacheTime("ru.yandex.searchlib.notification")));
							response = (WeatherInfo)CacheProvider.get("ru.yandex.searchlib.notification");
						}
						else
						{
							DebugLog.writeLogFile("notification.log", "[YSearchLib:NotificationService]", " LOADING RESPONSE FROM INTENT. cache old nano: "+ (System.nanoTime() - CacheProvider.getCacheTime("ru.yandex.searchlib.notification")));
                            DebugLog.debug("[YSearchLib:NotificationService]", getPackageName() + " Response is NOT null ");
						}

						if (response == null) {
							DebugLog.writeLogFile("notification.log", "[YSearchLib:NotificationService]", " Draw Notifications: response is null");
						} else if (response.getTemperature() == null) {
							DebugLog.writeLogFile("notification.log", "[YSearchLib:NotificationService]", " Draw Notifications: weather: null, jams: " + response.getJamsLevel());
						} else {
							DebugLog.writeLogFile("notification.log", "[YSearchLib:NotificationService]", " Draw Notifications: weather: " + TemperatureFormatter.format(response.getTemperature().getValue(), false, false) + ", jams: " + response.getJamsLevel());
						}

						// request fresh data when nothing is available or the cached copy is stale
						if(response == null || CacheProvider.isExpired("ru.yandex.searchlib.notification", 600000L))
						{
							// Only the response already in hand is drawn below, so the first
							// notification after a refresh can show stale data or no informers at
							// all.
							if(dataLoader == null)
							{
								dataLoader = new ResponseModel<WeatherInfo>("notification.data.model");
							}
							dataLoader.setCallback(listener);
                            DebugLog.debug("[YSearchLib:NotificationService]", getPackageName() + " request new data for informers!");
							DebugLog.writeLogFile("notification.log", "[YSearchLib:NotificationService]", " HTTP weather request ");
							dataLoader.request(new WeatherRequest(StartupManager.getInstance().getUuid()));
						}
					}
				}
				catch(NullPointerException e)
				{
					// Any NullPointerException while getting data hides every informer and returns
					// early, skipping the drawing below.
					rv.setViewVisibility(ViewIds.weatherTextId, View.GONE);
					rv.setViewVisibility(ViewIds.jamsTextId, View.GONE);
					rv.setViewVisibility(ViewIds.informersBlockId, View.GONE);
					DebugLog.writeLogFile("notification.log", "[YSearchLib:NotificationService]", " Draw Notifications: Unknown NULL POINTER EXCEPTION " + e);
					DebugLog.errorWithThrowable("[YSearchLib:NotificationService]", " Draw Notifications: Unknown NULL POINTER EXCEPTION ", e);
					return rv;
				}

                // The block starts hidden, and each enabled part that has both a value and an icon
                // makes it visible again. For example, with weather disabled and a jams level
                // present, only the traffic row shows.
                if(response != null && (response.getTemperature() != null || response.getJamsLevel() != null) )
                {
                    rv.setViewVisibility(ViewIds.informersBlockId, View.GONE);
                    if(NotificationPreferences.isWeatherEnabled() && response.getTemperature() != null && response.getImage() != null)
                    {
                        rv.setViewVisibility(ViewIds.informersBlockId, View.VISIBLE);
                        rv.setViewVisibility(ViewIds.weatherTextId, View.VISIBLE);
                        rv.setViewVisibility(ViewIds.weatherIconId, View.VISIBLE);
                        rv.setTextViewText(ViewIds.weatherTextId, TemperatureFormatter.format(response.getTemperature().getValue(), false, false));
                        // The drawable is resolved at runtime by the image name that the response
                        // supplies.
                        rv.setImageViewResource(ViewIds.weatherIconId, getResources().getIdentifier(response.getImage().getName(), "drawable", getPackageName()));
                    }
                    else
                    {
                        rv.setViewVisibility(ViewIds.weatherIconId, View.GONE);
                        rv.setViewVisibility(ViewIds.weatherTextId, View.GONE);
                    }

                    if(NotificationPreferences.isTrafficEnabled() && response.getJamsLevel() != null && response.getJamsIcon() != null)
                    {
                        rv.setViewVisibility(ViewIds.informersBlockId, View.VISIBLE);
                        rv.setViewVisibility(ViewIds.jamsTextId, View.VISIBLE);
                        rv.setViewVisibility(ViewIds.jamsIconId, View.VISIBLE);
                        rv.setTextViewText(ViewIds.jamsTextId, response.getJamsLevel());
                        // The jams icon value is appended to searchlib_ic_jams_ to form the
                        // drawable name.
                        rv.setImageViewResource(ViewIds.jamsIconId, getResources().getIdentifier("searchlib_ic_jams_" + response.getJamsIcon(), "drawable", getPackageName()));
                    }
                    else
                    {
                        rv.setViewVisibility(ViewIds.jamsIconId, View.GONE);
                        rv.setViewVisibility(ViewIds.jamsTextId, View.GONE);
                    }
                }
                else
                {
                    rv.setViewVisibility(ViewIds.weatherTextId, View.GONE);
                    rv.setViewVisibility(ViewIds.jamsTextId, View.GONE);
                    rv.setViewVisibility(ViewIds.informersBlockId, View.GONE);
                    DebugLog.writeLogFile("notification.log", "[YSearchLib:NotificationService]", " Draw Notifications: response is null");
                }
            }
        }
        else
        {
        	// Reached when both weather and traffic are disabled in preferences.
        	rv.setViewVisibility(ViewIds.weatherTextId, View.GONE);
        	rv.setViewVisibility(ViewIds.jamsTextId, View.GONE);
        	rv.setViewVisibility(ViewIds.informersBlockId, View.GONE);
        	DebugLog.writeLogFile("notification.log", "[YSearchLib:NotificationService]", " Draw Notifications: INFORMERS DISABLED");
        }
        return rv;

	}

	


}
