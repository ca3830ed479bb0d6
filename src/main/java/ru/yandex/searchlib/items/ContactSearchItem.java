/*
 * Represents a contact as a search result, holding the contact id, the number and optional emails
 * as JSON properties, with the photo kept only in memory. After a history restore,
 * afterCreatedFromJSON reads the photo again through ContactsApi by id. drawView prefers the
 * number over an email and shows the call button only when a number exists. getIntent opens the
 * contact's content URI built from the id.
 */
package ru.yandex.searchlib.items;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import ru.yandex.YApplication;
import ru.yandex.searchlib.BaseSearchActivity;

import unnamed.ContactCallListener;
import unnamed.ContactRecord;
import unnamed.ContactsApi;
import unnamed.ErrorReporter;
import unnamed.LayoutIds;
import unnamed.SearchItem;
import unnamed.ViewIds;

/**
 * A contact with its first phone number; opening it shows the contact, its call button dials the
 * number.
 */
public class ContactSearchItem extends SearchItem {

    @JsonProperty
    private int contactId;

    @JsonProperty
    private String number;

    @JsonProperty
    private ArrayList<String> emails;

    /**
     * The photo is not serialized. It is null until setPhoto or afterCreatedFromJSON sets it.
     */
    private Bitmap photo;

    public ContactSearchItem() {
    }

    public ContactSearchItem(int contactId, String displayName, String number) {
        super(displayName);
        this.contactId = contactId;
        this.number = number;
    }

    public void setEmails(ArrayList<String> emails) {
        this.emails = emails;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public String getNumber() {
        return number;
    }

    /**
     * The photo is not kept in the history JSON, so a restored item reads it from the contact.
     */
    @Override
    public void afterCreatedFromJSON() {
        // Any failure while looking up the contact is reported and leaves the photo null, so
        // restoring the item never fails because of the photo.
        try {
            ContactsApi api = ContactsApi.create();
            api.bindResolver(YApplication.getAppContext().getContentResolver());
            api.setContext(YApplication.getAppContext());
            ContactRecord record = api.getContact(contactId);
            // When no record is found for the id, the photo stays null.
            if (record != null) {
                photo = record.getPhoto();
            }
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.contactItem;
    }

    @Override
    public void drawView(BaseSearchActivity searchActivity, View layout) {
        ((TextView) layout.findViewById(ViewIds.itemTitle)).setText(getTitle());
        TextView subtitle = (TextView) layout.findViewById(ViewIds.itemSubtitle);
        // The subtitle prefers the number over the emails. With a null number and emails [x, y],
        // it shows x.
        if (number != null) {
            subtitle.setText(number);
        } else if (emails != null) {
            subtitle.setText(emails.get(0));
        }
        // The subtitle is hidden only when neither a number nor an email list is present.
        subtitle.setVisibility(number != null || emails != null ? View.VISIBLE : View.GONE);
        ((ImageView) layout.findViewById(ViewIds.itemIcon)).setImageBitmap(photo);
        View callButton = layout.findViewById(ViewIds.callButton);
        callButton.setVisibility(number != null ? View.VISIBLE : View.GONE);
        // The listener is attached even when the button is hidden. It holds this item and the
        // search activity.
        callButton.setOnClickListener(new ContactCallListener(this, searchActivity));
    }

    @Override
    public int getItemType() {
        return 5;
    }

    @Override
    public Intent getIntent(BaseSearchActivity activity) {
        ContactsApi api = ContactsApi.create();
        // The view intent's URI comes from the stored contact id alone, through a fresh
        // ContactsApi.
        return new Intent(Intent.ACTION_VIEW, api.getContentUri(contactId));
    }
}
