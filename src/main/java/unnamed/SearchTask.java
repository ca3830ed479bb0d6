/*
 * Base background task for a search source, built on the raw AsyncTask. Subclasses compute a list
 * in doInBackground. Each ItemProgress they publish reaches source.addResult on the UI thread, and
 * the final list goes through deliverResults. That list goes to the cache or to the source's
 * deliverResults, depending on the query and on shouldReplaceResults.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;

import ru.yandex.searchlib.BaseSearchActivity;

public abstract class SearchTask extends AsyncTask {

    protected SearchSource source;
    protected String query;

    protected BaseSearchActivity activity;

    @Override
    protected void onPostExecute( Object items ) {
        deliverResults( (ArrayList<SearchItem>) items );
    }

    @Override
    protected void onProgressUpdate( Object[] progress ) {
        // Only the first ItemProgress of each call is used; the tasks shown always publish arrays
        // of one.
        publishItem( (ItemProgress[]) progress );
    }

    protected void publishItem(ItemProgress... progress) {
        ItemProgress item = progress[0];
        source.addResult( item.getItem() );
    }

    public SearchTask( BaseSearchActivity activity, SearchSource source, String query ) {
        this.activity = activity;
        this.source = source;
        this.query = query;
    }

    protected void deliverResults( ArrayList<SearchItem> results ) {
        super.onPostExecute( results );
        // When the source replaces results, a non-empty final list is not passed on. A null or
        // empty list is delivered and marks the source ready.
        if( ! source.shouldReplaceResults() ) {
            // A null query only stores the list as cache; ready is not set on this path.
            if( query == null ) {
                source.setCache( results );
            } else {
                source.deliverResults( results );
            }
        } else {
            if( results != null && results.size() != 0 ) {
                // do nothing
            } else {
                source.deliverResults( results );
            }
        }
    }

}
