/*
 * Builds the device content that the search sources read. Contacts, phone data, SMS and bookmarks
 * are static lists of rows. Launcher activities are added to the package manager's shadow. Three
 * providers, registered under the contacts, sms and bookmarks authorities, answer queries from
 * those lists. install() clears the lists and registers fresh providers, so each test calls it
 * before adding data; rows are read only at query time. Rows are maps keyed by column name, and
 * cursor() lays out just the projection's columns, so a column a row lacks comes back null.
 */
package ru.yandex.searchlib;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Browser;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What a device holds for the search sources, put into Robolectric: installed launcher apps, and
 * stand-in content providers for contacts (contacts, data, phone_lookup), the SMS inbox and the
 * browser's bookmarks (SDK 35 has no provider behind Browser.BOOKMARKS_URI).
 */
final class DeviceData {

    static final List<Map<String, Object>> contacts = new ArrayList<>();
    static final List<Map<String, Object>> data = new ArrayList<>();
    static final List<Map<String, Object>> sms = new ArrayList<>();
    static final List<Map<String, Object>> bookmarks = new ArrayList<>();
    /** Every cursor the SMS and bookmark stand-ins handed out. */
    static final List<Cursor> smsAndBookmarkCursors = new CopyOnWriteArrayList<>();

    private DeviceData() {
    }

    static void install() {
        contacts.clear();
        data.clear();
        sms.clear();
        bookmarks.clear();
        smsAndBookmarkCursors.clear();
        // Each create() registers a new provider instance under the authority, replacing the last
        // test's one.
        Robolectric.buildContentProvider(ContactsStandIn.class).create(ContactsContract.AUTHORITY);
        Robolectric.buildContentProvider(SmsStandIn.class).create("sms");
        Robolectric.buildContentProvider(BrowserStandIn.class).create(Browser.BOOKMARKS_URI.getAuthority());
    }

    static void app(String packageName, String activity, String label) {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(packageName, activity);
        // addActivityIfNotPresent keeps an entry that already exists, so calling app twice for one
        // component only sets its labels again.
        ActivityInfo info = shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        // Both labels are set, so the app shows by this name whether the activity's label or the
        // application's label is read.
        info.applicationInfo.nonLocalizedLabel = label;
        // The MAIN/LAUNCHER filter is what makes the activity count as a launchable app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    static void contact(int id, String name, String phone) {
        contacts.add(row("_id", id, "display_name", name));
        // One data row per contact, of the phone item type, with the number in data1, which is the
        // column phone_lookup matches on.
        data.add(row("contact_id", id, "mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "data1", phone));
    }

    static void sms(long thread, String address, String body) {
        // _id follows the list size, so ids run 1, 2, 3 in the order the messages were added;
        // person and date are always 0.
        sms.add(row("_id", sms.size() + 1, "thread_id", thread, "address", address, "person", 0, "date", 0, "body", body));
    }

    static void bookmark(String url, String title) {
        bookmarks.add(row("_id", bookmarks.size() + 1, "url", url, "visits", 1, "date", 0, "bookmark", 1, "title", title));
    }

    /**
     * Arguments alternate between key and value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /**
     * Columns outside the projection are dropped and missing ones are null, so the cursor has
     * exactly the columns asked for, in that order.
     */
    private static Cursor cursor(String[] projection, List<Map<String, Object>> rows) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static Cursor handOut(Cursor cursor) {
        smsAndBookmarkCursors.add(cursor);
        return cursor;
    }

    /** Contacts: the list (all, or the one of a "_id=?" selection), their data rows, and lookup by phone. */
    public static class ContactsStandIn extends Provider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> path = uri.getPathSegments();
            // Only the bare contacts path is handled here; any non-null selection is treated as
            // _id=? with args[0], whatever its text.
            if (path.get(0).equals("contacts") && path.size() == 1) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> row : contacts) {
                    // For example, args {"7"} keeps only the row whose _id prints as 7.
                    if (selection == null || String.valueOf(row.get("_id")).equals(args[0])) {
                        rows.add(row);
                    }
                }
                return cursor(projection, rows);
            }
            if (path.get(0).equals("data")) {
                // The data path returns every row and ignores the selection.
                return cursor(projection, data);
            }
            if (path.get(0).equals("phone_lookup")) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> row : data) {
                    // The second path segment must equal data1 exactly as stored, so +79001234567
                    // matches only that same string.
                    if (path.get(1).equals(row.get("data1"))) {
                        // The answer holds only the contact's id, under _id.
                        rows.add(row("_id", row.get("contact_id")));
                    }
                }
                return cursor(projection, rows);
            }
            // Other paths return null.
            return null;
        }
    }

    /** The SMS inbox. */
    public static class SmsStandIn extends Provider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the inbox path is served, and every cursor it hands out is recorded.
            return uri.getPathSegments().get(0).equals("inbox") ? handOut(cursor(projection, sms)) : null;
        }
    }

    /** The browser's bookmarks and history, in the order they were added. */
    public static class BrowserStandIn extends Provider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The whole path must equal the bookmarks path; anything else returns null.
            return uri.getPath().equals(Browser.BOOKMARKS_URI.getPath()) ? handOut(cursor(projection, bookmarks)) : null;
        }
    }

    /**
     * onCreate returns true so the provider counts as loaded; the write methods change nothing, so
     * subclasses implement only query.
     */
    abstract static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
