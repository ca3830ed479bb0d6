/*
 * Builds example-query items from the list stored under "examples". When that list is empty, it
 * uses a string-array resource instead. Every string becomes one ExampleSearchItem. Nothing is
 * published per item; the whole list goes to SearchTask.deliverResults when the task ends.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

import ru.yandex.searchlib.BaseSearchActivity;
import ru.yandex.searchlib.items.ExampleSearchItem;

public class ExamplesSearchTask extends SearchTask {

    public ExamplesSearchTask( BaseSearchActivity activity, SearchSource source, String query ) {
        super( activity, source, query );
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadExamples();
    }

    protected ArrayList<SearchItem> loadExamples() {
        ArrayList<SearchItem> items = new ArrayList<SearchItem>();
        try {
            PrefsStorage storage = new PrefsStorage( activity, "examples" );
            ArrayList<String> results = storage.getList();
            // The resource lines are added to the list getList returned, and that list is used for
            // the items.
            if( results.size() == 0 ) {
                final String[] lines = activity.getResources().getStringArray( ResIdHolderOne.resId );
                Collections.addAll( results, lines );
            }
            items.ensureCapacity(  results.size() );
            for( String result: results ) {
                items.add( new ExampleSearchItem( result ));
            }
        } catch ( Throwable ignore ) {
            // Any failure, including a null list from storage, yields the items built so far,
            // often an empty list.
            ErrorReporter.report(ignore);
        }
        return items;
    }
}
