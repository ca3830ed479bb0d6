/*
 * Indexes contact records by contact id in a HashMap; adding a second record with the same id
 * replaces the first.
 */
package unnamed;

import java.util.HashMap;

public class ContactRegistry {

    private HashMap<Integer, ContactRecord > items = new HashMap<Integer, ContactRecord>();

    public ContactRegistry() {
        
    }
    
    public void add( ContactRecord record ) {
        items.put(record.getContactId(), record);
    }

    public boolean contains(int id) {
        return items.containsKey(id);
    }
}
