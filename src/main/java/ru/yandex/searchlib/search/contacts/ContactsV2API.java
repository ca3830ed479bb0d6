/*
 * Reads contacts from the platform's ContactsContract provider through the ContentResolver that
 * bindResolver must set before any query. readContacts does the work: one query gets ids and
 * display names, a second query over Data attaches phone numbers and emails, and then each record
 * gets its photo and is put into contactCache. getContact tries the cache first and falls back to
 * reading one contact. findContact turns a number into an id through PhoneLookup and then calls
 * getContact. loadContacts reads every contact, then adds each one to a registry and reports it to
 * the task.
 */
package ru.yandex.searchlib.search.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import unnamed.ContactPhone;
import unnamed.ContactRecord;
import unnamed.ContactRegistry;
import unnamed.ContactSearchTask;
import unnamed.ContactsApi;

/**
 * Contacts through ContactsContract (API level 5 and above), loaded by name from ContactsApi.create.
 * Every record read is also put into the shared contactCache.
 */
public class ContactsV2API extends ContactsApi {

    /**
     * Null until bindResolver runs; every query dereferences it.
     */
    private ContentResolver resolver;

    public ContactsV2API() {
    }

    @Override
    public void bindResolver(ContentResolver contentResolver) {
        resolver = contentResolver;
    }

    @Override
    public Uri getContentUri(int contactId) {
        // Builds the contact's content URI; readContacts uses it to open the photo stream.
        return ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
    }

    @Override
    public ContactRecord getContact(long id) {
        // The long id is narrowed to int to match the cache keys. A hit costs no provider query.
        ContactRecord record = contactCache.get((int) id);
        if (record == null) {
            // On a miss, the id goes in as a selection argument. readContacts also caches the
            // record, so the next call hits. When no row matches, record stays null and null is
            // returned.
            ArrayList<ContactRecord> records = readContacts(Contacts._ID + "=?", new String[]{String.valueOf(id)});
            if (records.size() > 0) {
                record = records.get(0);
            }
        }
        return record;
    }

    /**
     * Finds the contact owning the phone number through PhoneLookup; null when none does.
     */
    @Override
    public ContactRecord findContact(String number, boolean firstName) {
        // Uri.encode escapes characters such as '+' or spaces so the number fits in the path. Only
        // _ID is asked for.
        Cursor c = resolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[]{PhoneLookup._ID}, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            if (c.moveToFirst()) {
                // When several contacts share the number, only the first row's id is used. The
                // return inside try still runs the finally, so the cursor is always closed.
                return getContact(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return null;
    }

    @Override
    public ContactRegistry loadContacts(ContactSearchTask contactSearchTask) {
        ContactRegistry registry = new ContactRegistry();
        // A null selection reads every contact. onContactFound is called only after the whole read
        // has finished, in display-name order.
        for (ContactRecord record : readContacts(null, null)) {
            registry.add(record);
            contactSearchTask.onContactFound(record);
        }
        return registry;
    }

    /**
     * Reads the selected contacts with their phones, emails and photos, ordered by name.
     */
    private ArrayList<ContactRecord> readContacts(String selection, String[] args) {
        // LinkedHashMap keeps the cursor's display-name order and also gives the id lookup that
        // the Data pass needs.
        LinkedHashMap<Integer, ContactRecord> records = new LinkedHashMap<Integer, ContactRecord>();
        Cursor c = resolver.query(Contacts.CONTENT_URI, new String[]{Contacts._ID, Contacts.DISPLAY_NAME},
                selection, args, Contacts.DISPLAY_NAME);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    ContactRecord record = new ContactRecord();
                    record.setContactId(c.getInt(0));
                    record.setDisplayName(c.getString(1));
                    records.put(record.getContactId(), record);
                }
            } finally {
                c.close();
            }
        }
        // This query is not limited by the selection. For getContact(42) it reads the phone and
        // email rows of every contact and keeps only those of contact 42, because the check below
        // drops rows whose id is not in the map.
        c = resolver.query(Data.CONTENT_URI, new String[]{Data.CONTACT_ID, Data.MIMETYPE, Data.DATA1},
                Data.MIMETYPE + " IN (?,?)", new String[]{Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE}, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    ContactRecord record = records.get(c.getInt(0));
                    if (record == null) {
                        continue;
                    }
                    // Because of the IN filter, any row that is not a phone row is an email row.
                    if (Phone.CONTENT_ITEM_TYPE.equals(c.getString(1))) {
                        // The lists are created only on the first matching row, so a contact with
                        // no phones or emails keeps null lists, and readers must check for null.
                        if (record.getPhones() == null) {
                            record.setPhones(new ArrayList<ContactPhone>());
                        }
                        record.getPhones().add(new ContactPhone(c.getString(2)));
                    } else {
                        if (record.getEmails() == null) {
                            record.setEmails(new ArrayList<String>());
                        }
                        record.getEmails().add(c.getString(2));
                    }
                }
            } finally {
                c.close();
            }
        }
        for (ContactRecord record : records.values()) {
            InputStream photo = Contacts.openContactPhotoInputStream(resolver, getContentUri(record.getContactId()));
            // The stream is null when the contact has no photo, and the photo then stays unset.
            if (photo != null) {
                record.setPhoto(BitmapFactory.decodeStream(photo));
            }
            // Any earlier cached record for this id is replaced, so the cache holds the latest
            // read.
            contactCache.put(record.getContactId(), record);
        }
        // A new list in display-name order; the map itself is not returned.
        return new ArrayList<ContactRecord>(records.values());
    }
}
