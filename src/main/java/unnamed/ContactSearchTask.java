/*
 * Finds contacts through the ContactsApi backend chosen for the running platform. The task binds
 * the backend to the activity's content resolver and context, then calls loadContacts with itself
 * as callback. Each record reported to onContactFound becomes a ContactSearchItem. It is added to
 * the shared items list and published at once, and the same list is returned when loading ends.
 */
package unnamed;

import java.util.ArrayList;

import ru.yandex.searchlib.BaseSearchActivity;
import ru.yandex.searchlib.items.ContactSearchItem;

public class ContactSearchTask extends SearchTask {

    /**
     * Filled by onContactFound during loadContacts and returned by searchContacts, so the
     * published items and the final list are the same objects.
     */
    private ArrayList< SearchItem> items = new ArrayList<SearchItem>();

    public ContactSearchTask( BaseSearchActivity activity, SearchSource source, String query ) {
        super( activity, source, query );
        
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return searchContacts();
    }

    protected ArrayList<SearchItem> searchContacts() {
        try {
            // create throws IllegalStateException when no backend class can be loaded; that is
            // caught below, and an empty list is returned.
            final ContactsApi api = ContactsApi.create();
            api.bindResolver( activity.getContentResolver() );
            api.setContext( activity );
            // The ContactRegistry that loadContacts returns is not used; results arrive only
            // through onContactFound.
            api.loadContacts(this);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
        return items;
    }

    @SuppressWarnings("unused")
    public void onContactFound( ContactRecord record ) {
        try{
            String displayName = record.getDisplayName();
            final ArrayList<ContactPhone> phones = record.getPhones();
            ContactSearchItem item;
            // Only the first phone is shown; a record with a null or empty phone list gets an item
            // with a null number.
            if (phones != null && phones.size() != 0 ) {
                final ContactPhone firstPhoneRecord = phones.iterator().next();
                String phoneNumber = firstPhoneRecord.getNumber();
                item =  new ContactSearchItem( record.getContactId(), displayName, phoneNumber );
            } else {
                item = new ContactSearchItem( record.getContactId(), displayName, null );
            }
            final ArrayList<String> emails = record.getEmails();
            // An empty email list is treated like a missing one and not set on the item.
            if( emails != null && emails.size() > 0 ) {
                item.setEmails( emails );
            }
            if( record.getPhoto() != null ) {
                item.setPhoto( record.getPhoto() );
            }
            
            items.add( item );
            publishProgress( new ItemProgress[] { new ItemProgress( item ) } );
        } catch (Throwable t){
            ErrorReporter.report(t);
        }
        
    }

}
