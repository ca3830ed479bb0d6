/*
 * Reads the browser's bookmarks and history through the Browser content provider and keeps only
 * http and https rows as browser search items. Nothing is published per row: the whole list is
 * returned from doInBackground and passed on in onPostExecute. Its deliverResults override ignores
 * shouldReplaceResults and drops a null list. Otherwise it caches the list when the task has no
 * query, and delivers it to the source when it has one.
 */
package unnamed;

import android.database.Cursor;
import android.provider.Browser;

import java.util.ArrayList;

import ru.yandex.searchlib.BaseSearchActivity;
import ru.yandex.searchlib.items.BrowserSearchItem;
import ru.yandex.searchlib.search.browser.BrowserSearchProvider;

public class BrowserSearchTask extends SearchTask {

    public BrowserSearchTask( BaseSearchActivity activity, BrowserSearchProvider source, String query ) {
        super( activity, source, query );
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadBookmarks();
    }

    @Override
    protected void onPostExecute(Object items) {
        deliverResults( (ArrayList<SearchItem>) items );
    }


    protected ArrayList<SearchItem> loadBookmarks() {
        ArrayList<SearchItem> items = new ArrayList<SearchItem>();
        try{
            // Sort order puts bookmarks first (BOOKMARK DESC places 1 before 0), then rows with
            // more visits, then older dates first.
            Cursor c = activity.managedQuery(
                Browser.BOOKMARKS_URI, Browser.HISTORY_PROJECTION, null, null, Browser.BookmarkColumns.BOOKMARK + " DESC"+", "+Browser.BookmarkColumns.VISITS + " desc"+", "+Browser.BookmarkColumns.DATE);
            items.ensureCapacity( c.getCount() );
            c.moveToFirst();

            // moveToFirst returns false on an empty cursor, so the loop is skipped and an empty
            // list comes back.
            if( c.moveToFirst() && c.getCount() > 0 ) {
                while( !c.isAfterLast() ) {
                    // A null URL or a bad column makes this row throw; it is reported and skipped,
                    // and moveToNext below still runs, so the loop cannot stall on a row.
                    try{
                        // Only web pages are kept.
                        String url = c.getString(Browser.HISTORY_PROJECTION_URL_INDEX);
                        if( url.startsWith( "http://" ) || url.startsWith( "https://" ) ) {
                            String title = c.getString(Browser.HISTORY_PROJECTION_TITLE_INDEX);
                            byte[] iconData = c.getBlob(Browser.HISTORY_PROJECTION_FAVICON_INDEX);
                            boolean isBookmark = c.getInt(Browser.HISTORY_PROJECTION_BOOKMARK_INDEX) == 1; // 1 - bookmark, 0 - history
                            BrowserSearchItem item = new BrowserSearchItem( url, title, iconData, isBookmark );
                            items.add(item);
                        }
                    } catch (Throwable ignore) {
                        ErrorReporter.report(ignore);
                    }
                    c.moveToNext();
                }
            }
            // The activity stops managing the cursor before it is closed, so it won't try to
            // requery or close it again later.
            activity.stopManagingCursor( c );
            c.close();

        } catch(Throwable t) {
            ErrorReporter.report(t);
        }
        return items;
    }

    @Override
    protected void deliverResults( ArrayList<SearchItem> results ) {
        if( results != null ) {
            if( query == null ) {
                source.setCache( results );
            } else {
                source.deliverResults( results );
            }
        }
    }

}
