/*
 * Reads the SMS inbox newest first and turns each message into an SmsSearchItem. Every item is
 * published through publishProgress as soon as it is built, and the full list is returned as the
 * task result. The sender address is looked up in contacts through a ContactsApi, and a match adds
 * the contact's display name to the item. Errors on a single row are reported and that row is
 * skipped. An error around the query ends the load with the rows collected so far.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import ru.yandex.searchlib.BaseSearchActivity;
import ru.yandex.searchlib.items.SmsSearchItem;

/**
 * Loads inbox SMS messages as search items in the background, publishing each item as soon as it
 * is built so results can appear before the list is complete.
 */
public class SmsSearchTask extends SearchTask {

    public SmsSearchTask(BaseSearchActivity context, SearchSource source, String queryText){
        super(context, source, queryText);
    }

    /**
     * Overridden with no body, so SearchTask's own onPreExecute does not run for this task.
     */
    @Override
    protected void onPreExecute() {
    }

    @Override    
    protected Object doInBackground(Object[] params) {
        // The returned list becomes the AsyncTask result, after every item has already gone out
        // through publishProgress.
        return loadSmsItems();
    }

	/**
	 * Returns items newest first. Any failure is reported, and whatever was collected up to that
	 * point is returned, possibly an empty list.
	 */
	protected ArrayList<SearchItem> loadSmsItems() {
		ArrayList<SearchItem> result = new ArrayList<SearchItem>();
		try {
            Uri uri = Uri.withAppendedPath(Uri.parse("content://sms"), "inbox");
            // The column indexes read below (1 thread_id, 2 address, 3 person, 5 body) follow this
            // projection order, so change both together.
            Cursor cursor = activity.getContentResolver().query(uri, new String[] {"_id", "thread_id", "address", "person", "date", "body"}, null, null,  "date DESC");
            // The activity manages the cursor while it is being read. The stop call before close
            // hands it back, so the activity does not touch it once it is closed.
            activity.startManagingCursor(cursor);
            cursor.moveToFirst();
            // Requires at least one row; an empty inbox returns the empty list.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                // Each row adds at most one item, so the row count is an upper bound on the list
                // size.
                result.ensureCapacity(cursor.getCount());
                while (!cursor.isAfterLast()) {
                    // A failure on one row is reported and that row is skipped; the cursor still
                    // advances below.
                    try {
                        long threadId = cursor.getLong(1);
                        String address = cursor.getString(2);
                        long personId = cursor.getLong(3);
                        String pid = String.valueOf(personId);
                        String body = cursor.getString(5);
                        if (pid != null) {
                            // A fresh ContactsApi is created and bound for every row before that
                            // row's address is looked up.
                            ContactsApi api = ContactsApi.create();
                            api.bindResolver(activity.getContentResolver());
                            api.setContext(activity);

                            // When a contact matches the sender address, the item also carries
                            // that contact's display name.
                            ContactRecord contact = api.findContact(address, false);
                            if (contact != null) {
                                String name = contact.getDisplayName();
                                // Contact match: the item gets the display name as a fifth
                                // argument.
                                SmsSearchItem si = new SmsSearchItem(threadId, personId, body, address, name);
                                result.add(si);
                                publishProgress(new ItemProgress[] { new ItemProgress(si) });
                                // Advance here because continue skips the shared moveToNext at the
                                // end of the loop body.
                                cursor.moveToNext();
                                continue;
                            }
                        }
                        // No contact match: the item carries only the thread, person, body and
                        // address.
                        SmsSearchItem si = new SmsSearchItem(threadId, personId, body, address);
                        result.add(si);
                        publishProgress(new ItemProgress[] { new ItemProgress(si) });
                    } catch (Throwable t) {
                        ErrorReporter.report(t);
                   }
                    cursor.moveToNext();
                }
            }
            activity.stopManagingCursor(cursor);
            cursor.close();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
		return result;
	}
}
