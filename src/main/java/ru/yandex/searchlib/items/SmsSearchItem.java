/*
 * Represents an inbox message as a search result. The body is the title, and the thread id, person
 * id, address and optional display name are stored as JSON. drawView shows the display name or
 * else the address as the subtitle, and getIntent opens the conversation found by thread id.
 */
package ru.yandex.searchlib.items;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonProperty;

import ru.yandex.searchlib.BaseSearchActivity;

import unnamed.SearchItem;
import unnamed.ViewIds;

/**
 * An inbox message: the body is the title, the sender is shown by name when a contact matches,
 * else by address. Opening it shows the message's conversation.
 */
public class SmsSearchItem extends SearchItem {

    @JsonProperty
    private long threadId;

    @JsonProperty
    private long personId;

    @JsonProperty
    private String address;

    @JsonProperty
    private String displayName;

    public SmsSearchItem() {
    }

    public SmsSearchItem(long threadId, long personId, String body, String address) {
        // Passes null as the display name, so the subtitle falls back to the address.
        this(threadId, personId, body, address, null);
    }

    public SmsSearchItem(long threadId, long personId, String body, String address, String displayName) {
        super(body);
        this.threadId = threadId;
        this.personId = personId;
        this.address = address;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public void drawView(BaseSearchActivity searchActivity, View layout) {
        ((TextView) layout.findViewById(ViewIds.itemTitle)).setText(getTitle());
        TextView subtitle = (TextView) layout.findViewById(ViewIds.itemSubtitle);
        subtitle.setVisibility(View.VISIBLE);
        // With displayName null, the raw address is shown.
        subtitle.setText(displayName != null ? displayName : address);
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public Intent getIntent(BaseSearchActivity activity) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("content://mms-sms/conversations/" + threadId));
    }
}
