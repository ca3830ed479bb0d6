/*
 * Process-wide store of named event counters: each count method builds a key and bumps its value
 * in an in-memory table, and save writes that table to SearchLibPreferences. On creation, and on
 * every later getInstance call, it starts a StatUploader thread when there are counters and the
 * last upload is over an hour old. That thread reads the counters, context and prefs fields
 * directly. The atomic flag allows one upload thread at a time. The splash status is kept apart in
 * the "stat_collector" preferences, which the uploader adds to each request.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.yandex.YApplication;

public class Statistics {
	
	private static Statistics instance = null;
	/**
	 * Key to count; replaced by loadStats, and by the uploader after a successful upload.
	 */
	Hashtable<String, Long> counters = new Hashtable<String, Long>();
	Context context;
	SearchLibPreferences prefs;
	/**
	 * True from the moment an upload thread is started until StatUploader resets it in its finally
	 * block.
	 */
	AtomicBoolean uploadInProgress = new AtomicBoolean(false);
	
	private Statistics(Context context){
		this.context = context;	
        prefs = SearchLibPreferences.getInstance(this.context);
        try {
        // loadStats already catches its own load errors; this catch also covers the upload check
        // it runs.
        loadStats();
        } catch (Throwable e) {
			ErrorReporter.report(e);
		}
	}
	
	public void loadStats(){
		try {
	        counters = prefs.loadStatData();
		} catch (Throwable e) {
			ErrorReporter.report(e);
		}
        uploadIfNeeded();
	}

	private void uploadIfNeeded() {
		if(counters.size() > 0){
        	Date lastUploadDate = prefs.getStatUploadDate();
        	// Needs more than 3,600,000 ms (one hour) since the last successful upload, or no
        	// stored upload date.
        	if(lastUploadDate == null || new Date().getTime() - lastUploadDate.getTime() > 3600 * 1000){
        		// getAndSet claims the flag atomically, so two callers cannot both start a thread.
        		if (!uploadInProgress.getAndSet(true)) {
            		DebugLog.debug("[YSearchLib:StatCollector]", YApplication.getAppContext().getPackageName() + " UPLOAD DATA START ");
        			new Thread(new StatUploader(this)).start();
        		}
        	}
        }
	}

	public static Statistics getInstance(Context context) {
		if(instance == null)
			instance = new Statistics(context);
		else {
			instance.uploadIfNeeded();
		}
		return instance;
	}
	
	public void countSource(SearchSource source, String action){
		// Sources that are not visible are never counted; for example stats key "web" with action
		// "click" counts "web_click".
		if(source.isVisible())
			increment(source.getStatsKey() + "_" + action);
	}
	
	public void count(String key){
		increment(key);
	}
	
	public void countServiceEvent(SearchAppItem service){
		increment("svc_" + service.getName() + "_c");
	}
	
	public void countNotificationClick() {
		// The key carries the informers state number, for example state 3 gives
		// notification_click_3.
		increment(String.format("notification_click_%d", NotificationPreferences.getInformersState()));		
	}

	public void countNotificationEnabled(boolean enabled) {
		increment(String.format(enabled ? "notification_enabled_%d" : "notification_disabled_%d", NotificationPreferences.getInformersState()));		
	}

	private void increment(String key){
		DebugLog.debug("[YSearchLib:StatCollector]", "Incrementing key " + key);
		Long value;
		
		// A missing key starts at 1; otherwise the stored value goes up by one.
		if(counters.get(key) == null) {
			value = (long) 1;
		}
		else {
			value = counters.get(key) + 1;
		}
		counters.put(key, value); 
	}
	
	public void save(){
        prefs.saveStatData(counters);
	}

	public void countInitialInformers(boolean enabled) {
		increment(enabled ? "initial_informers_enabled" : "initial_informers_disabled");
	}	
	
	public void countWeatherNotification(boolean enabled) {
		increment(String.format(enabled ? "notification_weather_enabled_%d" : "notification_weather_disabled_%d", NotificationPreferences.getInformersState()));		
	}

	public void countJamsNotification(boolean enabled) {
		increment(String.format(enabled ? "notification_jams_enabled_%d" : "notification_jams_disabled_%d", NotificationPreferences.getInformersState()));		
	}

	public void countExact(String word) {
		increment(word);
	}
	
	public void setSplashStatus(int status){
		DebugLog.debug("[YSearchLib:StatCollector]", "SET SPLASH SCREEN STATUS: " + status);
		SharedPreferences.Editor editor = YApplication.getAppContext().getSharedPreferences("stat_collector", Context.MODE_PRIVATE).edit();
		editor.putString("splash_screen_status", Integer.toString(status));
		editor.commit();
	}
	
	public int getSplashStatus(){
		DebugLog.debug("[YSearchLib:StatCollector]", "GET SPLASH SCREEN STATUS");
		int status = -1; 
		SharedPreferences prefs = YApplication.getAppContext().getSharedPreferences("stat_collector", Context.MODE_PRIVATE);
		try { 
			// Returns -1 when nothing is stored or the stored text is not a number.
			status = Integer.parseInt(prefs.getString("splash_screen_status", Integer.toString(-1)));
		}
		catch (NumberFormatException e) { DebugLog.errorWithThrowable("[YSearchLib:StatCollector]", "GET SPLASH SCREEN STATUS ERROR", e); }
		return status;
	}
}
