/*
 * Static helpers shared by the search code for URL building, HTTP transport, stream reading,
 * suggest parsing and device checks. Errors are funneled into report, which logs through DebugLog
 * under the "Search" tag. The static initializer resolves the platform API level once, and
 * isVoiceSearchSupported reads that cached value. createHttpClient and readStream are the
 * transport pieces used by callers such as StatUploader, while toSearchItems and formatPhoneNumber
 * shape data for display.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.speech.RecognizerIntent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.apache.http.HttpVersion;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;

import ru.yandex.searchlib.items.SuggestSearchItem;

public class ErrorReporter {
    /**
     * Platform API level, set by the static block below before any method runs, with 2 as the
     * last-resort value.
     */
    public static int sdkInt;

    static {
        sdkInt = 2;
        try {
            // Reflection lets the class load even where the SDK_INT field is absent; the second
            // attempt parses the older string SDK field instead.
            Field field = Build.VERSION.class.getField("SDK_INT");
            sdkInt = field.getInt(null);
        } catch (Exception e) {
            try {
                Field field = Build.VERSION.class.getField("SDK");
                sdkInt = Integer.parseInt((String) field.get(null));
            } catch (Exception ex) {
                // Default value
                sdkInt = 2;
            }
        }
    }

    /**
     * The query is encoded unless isEncoded says it already is. SEARCH_URL takes the query, then
     * clid, as format arguments. uuidParam is appended as it stands. Any non-null voiceRequestId,
     * even an empty one, adds "&qvoice=1".
     */
    public static String buildSearchUrl(final Context c, String query, String clid, String uuidParam, boolean isEncoded, String voiceRequestId){
        if(!isEncoded)
            query = urlEncode(query);

        // The experiment parameter always follows, joined with "&", whatever uuidParam contains.
        String url =
                String.format(c.getString(AppStrings.SEARCH_URL), query, clid) +
                uuidParam + "&" + NotificationPreferences.getBarExperimentParam();
        if(voiceRequestId != null){
            url += "&qvoice=1";
        }
        return url;
    }

    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the one-argument encode, which uses the platform default charset.
            return URLEncoder.encode(s);
        }
    }

    public static AbstractHttpClient createHttpClient() {
    	
        HttpParams params = new BasicHttpParams();
        
        // Waits at most 1000 ms to obtain a pooled connection from the connection manager.
        params.setLongParameter(ClientPNames.CONN_MANAGER_TIMEOUT, 1000L);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
        HttpProtocolParams.setUseExpectContinue(params, true);

        HttpProtocolParams.setUserAgent(params, AppInfo.userAgent);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // The thread-safe manager lets one returned client serve requests from several threads;
        // ports 80 and 443 are the defaults for the two registered schemes.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        return new DefaultHttpClient(cm, params);
    }

    public static String readStream(InputStream is) throws IOException {
        // A null stream yields the empty string rather than an exception.
        String contents = "";
        if (is != null) {
            Writer writer = new StringWriter();
            try {
                char[] buffer = new char[1024];
                // Bytes are always decoded as UTF-8, whatever charset the source declares, and
                // read in 1024-char chunks.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            contents = writer.toString();
        }
        return contents;
    }

    public static void report(Throwable e){
        DebugLog.errorWithThrowable("Search", "Exception", e);
    }

    public static void logError(String msg){
        DebugLog.error("Search", msg);
    }

    public static ArrayList<SearchItem> toSearchItems(JSONArray items){
        ArrayList<SearchItem> resList = new ArrayList<SearchItem>();

        // A null array gives an empty list.
        if(items != null){
            try {
                int length = items.length();
                for(int i = 0; i < length; i++){
                    Object item = items.get(i);
                    // A nested array becomes a navigation suggestion only when it has exactly
                    // three elements led by "nav"; for example ["nav","Maps","u"] gives title Maps
                    // and url u. Any other nested array is dropped.
                    if(item instanceof JSONArray){

                        JSONArray arrayItem = (JSONArray) item;
                        if(arrayItem.length() == 3 && arrayItem.getString(0).equals("nav")){
                            String title = arrayItem.getString(1);
                            String url = arrayItem.getString(2);
                            resList.add(new SuggestSearchItem(title, url));
                        }
                    } else {
                        // A plain string element becomes a text suggestion.
                        resList.add(new SuggestSearchItem((String)item, false));
                    }
                }
            } catch (JSONException e) {
                report(e);
            }
        }



        return resList;
    }

    public static boolean isVoiceSearchSupported(Context c){

        // Below API 8 voice search is reported as unsupported without querying the package
        // manager.
        if(sdkInt < Build.VERSION_CODES.FROYO){
            return false;
        }
        final PackageManager pm = c.getPackageManager();
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        final List<ResolveInfo> activities =
                pm.queryIntentActivities(intent, 0);
        // Supported when at least one activity can handle the speech recognition intent.
        return activities.size() != 0;
    }

    /**
     * Parses the query as Russian. Any failure returns the query trimmed; success returns the
     * formatted number untrimmed.
     */
    public static String formatPhoneNumber(String query) {
        try {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            // The RU region applies only when the query lacks a leading + country code.
            return phoneNumberUtil.format(phoneNumberUtil.parse(query, "RU"), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

        } catch (Throwable e) {
            return query.trim();
        }
    }

    public static String getUuid(Context c){
        // Returns null until a uuid has been stored in the "settings" preferences; StatUploader
        // checks for that null before adding the parameter.
        return c.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("uuid", null);
    }
}
