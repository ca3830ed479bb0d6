/*
 * Background job that sends the counters held by Statistics to the metric URL as one HTTP GET and
 * clears them when the server answers 200. The query string is the clid, then the uuid when one is
 * stored, then every entry of the "stat_collector" preferences, then every counter, each written
 * as key=value&. It reads and replaces fields of the shared Statistics object directly. It resets
 * uploadInProgress at the end so uploadIfNeeded can start another run.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;

import ru.yandex.YApplication;

class StatUploader implements Runnable {
	final Statistics statistics;

	StatUploader(Statistics statistics) {
		this.statistics = statistics;
	}

    public void run(){
        try {
            // Waits 10 seconds before building the request, so counters incremented in the
            // meantime are included.
            Thread.sleep(10000);
            StringBuilder builder = new StringBuilder(AppInfo.metricUrl);
            builder.append("clid=");
            builder.append(YApplication.getSearchPluginClid());
            builder.append("&");
            if(ErrorReporter.getUuid(statistics.context) != null){
                builder.append("uuid=");
                builder.append(ErrorReporter.getUuid(statistics.context));
                builder.append("&");
            }
            builder.append(getSplashScreenStatus());

            for(Entry<String, Long> item : statistics.counters.entrySet()){
                builder.append(item.getKey());
                builder.append("=");
                builder.append(item.getValue());
                builder.append("&");
            }

            String uri = builder.toString();
            DebugLog.debug("[YSearchLib:StatCollector]", "STAT URI" + uri);
            HttpUriRequest request = new HttpGet(uri);

            AbstractHttpClient client = ErrorReporter.createHttpClient();
            try {
                DebugLog.debug("[YSearchLib:StatCollector]", YApplication.getAppContext().getPackageName() + " UPLOAD DATA RUN: " + request.getURI());
                HttpResponse response = client.execute(request);
                if (response.getStatusLine().getStatusCode() == 200) {

                    // Counters are replaced and saved only on status 200; any other status keeps
                    // them for a later attempt and leaves the upload date unchanged.
                    statistics.counters = new Hashtable<String, Long>();
                    statistics.save();
                    statistics.prefs.setStatUploadDate(new Date().getTime());
                }
            } catch (IOException e) {
                ErrorReporter.report(e);
            }

        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        finally {
        	// Runs on every exit path, including failures, so later uploads are not blocked.
        	statistics.uploadInProgress.set(false);
        }
    }

	private String getSplashScreenStatus() {
		StringBuilder statSplashBuilder = new StringBuilder();
		SharedPreferences prefs = YApplication.getAppContext().getSharedPreferences("stat_collector", Context.MODE_PRIVATE);
	    Map<String,?> entries = prefs.getAll();
	    for(String key : entries.keySet())
	    	statSplashBuilder.append(String.format("%s=%s&", key, prefs.getString(key, "")));
		return statSplashBuilder.toString();
	}
}
