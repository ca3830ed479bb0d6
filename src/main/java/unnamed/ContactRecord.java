/*
 * Mutable record of one contact: its id, display name, phone list, email list and photo.
 * ContactSearchTask.onContactFound reads it to build a search item, and ContactRegistry indexes it
 * by id. Setters store the given lists and bitmap by reference, and getters return those same
 * references. equals and hashCode use all five fields. Changing a record after it has been put in
 * a hash-based collection therefore changes its hash.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ContactRecord {

    private int contactId;
    private String displayName;

    /**
     * The list is not copied, so changes made by whoever passed it in are visible through
     * getPhones.
     */
    private ArrayList<ContactPhone> phones;
    private ArrayList<String> emails;
    private Bitmap photo;

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public ArrayList<ContactPhone> getPhones() {
        return phones;
    }

    public void setPhones(ArrayList<ContactPhone> phones) {
        this.phones = phones;
    }

    public ArrayList<String> getEmails() {
        return emails;
    }

    public void setEmails(ArrayList<String> emails) {
        this.emails = emails;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    /**
     * Only an object of exactly the same class can be equal, because getClass is compared rather
     * than instanceof. Each field must match, and a null field matches only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactRecord record = (ContactRecord) o;

        if (contactId != record.contactId) return false;
        if (displayName != null ? !displayName.equals(record.displayName) :record.displayName != null) return false;
        if (emails != null ? !emails.equals(record.emails) :record.emails != null) return false;
        if (phones != null ? !phones.equals(record.phones) :record.phones != null) return false;
        if (photo != null ? !photo.equals(record.photo) :record.photo != null) return false;

        return true;
    }

    /**
     * Uses the same five fields as equals, so equal records get equal hashes; a null field adds 0
     * before the next multiply by 31.
     */
    @Override
    public int hashCode() {
        int result = contactId;
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (phones != null ? phones.hashCode() : 0);
        result = 31 * result + (photo != null ? photo.hashCode() : 0);
        result = 31 * result + (emails != null ? emails.hashCode() : 0);
        return result;
    }
}
