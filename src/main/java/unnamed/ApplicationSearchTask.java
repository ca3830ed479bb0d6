/*
 * Lists the device's launchable apps on a background thread and turns each into a search item; the
 * query is not used to filter them. loadApplications asks the PackageManager for every launcher
 * activity. It keeps those whose package has a launch intent and publishes each new item at once,
 * so SearchTask.onProgressUpdate adds it to the source's cache while the scan runs. The full list
 * is returned and handed to SearchTask.deliverResults after the background work ends.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.searchlib.BaseSearchActivity;
import ru.yandex.searchlib.items.ApplicationSearchItem;

public class ApplicationSearchTask extends SearchTask {

    public ApplicationSearchTask(BaseSearchActivity baseSearchActivity, SearchSource source, String query) {
        super(baseSearchActivity, source, query);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadApplications();
    }

    protected ArrayList<SearchItem> loadApplications() {
        ArrayList<SearchItem> apps = new ArrayList<SearchItem>();

        try{
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            PackageManager packageManager = activity.getPackageManager();
            List<ResolveInfo> installedAppList = packageManager.queryIntentActivities(mainIntent, 0);

            // Sized for every launcher activity found; the final list can be shorter, since
            // entries without a launch intent or equal to one already added are skipped.
            apps.ensureCapacity( installedAppList.size() );

            for (ResolveInfo resolveInfo : installedAppList) {
                // Each entry has its own try, so one package that fails to load its label or icon
                // is reported and the loop moves on to the next.
                try{
                    Intent launchIntent = packageManager.getLaunchIntentForPackage(resolveInfo.activityInfo.applicationInfo.packageName);
                    if( launchIntent != null ) {
                        // displayName is the activity's label and appName the application's label;
                        // they can differ when one app has several launcher activities.
                        String displayName = resolveInfo.loadLabel( packageManager ).toString();
                        Drawable icon = resolveInfo.loadIcon(packageManager);
                        String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                        String resolveInfoName = resolveInfo.activityInfo.name;
                        String appName = resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager).toString();
                        ApplicationSearchItem item = new ApplicationSearchItem(
                                packageName, resolveInfoName, appName, displayName, icon );
                        // contains relies on ApplicationSearchItem's equality, so an item equal to
                        // one already collected is neither added nor published a second time.
                        if( ! apps.contains( item )) {
                            apps.add( item );
                            // Runs onProgressUpdate on the UI thread, which passes the item to
                            // source.addResult.
                            publishProgress( new ItemProgress[] { new ItemProgress( item ) } );
                        }
                    }
                }
                catch( Throwable ignore ) {
                    ErrorReporter.report(ignore);
                }
            }

        } catch(Throwable t) {
            // If the query itself fails, the items collected so far are still returned; this is an
            // empty list when nothing was read.
            ErrorReporter.report(t);
        }
        return apps;
    }
}
