/*
 * Base for the contacts backends. create() picks one of two implementation classes by platform
 * level and loads it by reflection. contactCache is a static map keyed by contact id and shared by
 * every instance. ContactSearchTask calls bindResolver and setContext before loadContacts.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ContactsApi {

    /**
     * Static and concurrent, so every backend instance and thread sees the same map.
     */
    public static ConcurrentHashMap<Integer, ContactRecord > contactCache = new ConcurrentHashMap<Integer, ContactRecord >();
    protected Context context;

    public void setContext( Context context ) {
        this.context = context;
    }

    public static ContactsApi create() {
        String className = "ru.yandex.searchlib.search.contacts.ContactsV1API";
        // Build.VERSION.SDK is the level as a string; for example "4" is below ECLAIR (5) and
        // keeps the V1 class, while "8" selects V2.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
            className = "ru.yandex.searchlib.search.contacts.ContactsV2API";
        }
        final ContactsApi api;
        try {
            // The class needs a public no-argument constructor and must extend ContactsApi,
            // otherwise asSubclass throws. Any failure here is rethrown as IllegalStateException.
            api = Class.forName(className).asSubclass(ContactsApi.class).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return api;
    }

    public abstract Uri getContentUri( int contactId);

    public abstract ContactRecord getContact(long id);

    public abstract ContactRecord findContact(String number, boolean firstName );

    public abstract ContactRegistry loadContacts( ContactSearchTask contactSearchTask );

    public abstract void bindResolver(ContentResolver contentResolver);
}
