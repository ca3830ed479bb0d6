/*
 * Represents a browser bookmark or history entry as a search result. The title and url go to the
 * base class, while the raw favicon bytes and the bookmark flag are JSON properties, so the whole
 * item can be stored. drawView decodes the favicon on every call, and getIntent opens the url.
 */
package ru.yandex.searchlib.items;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonProperty;

import ru.yandex.searchlib.BaseSearchActivity;

import unnamed.SearchItem;
import unnamed.ViewIds;

/**
 * A browser bookmark or history entry; opening it opens its url.
 */
public class BrowserSearchItem extends SearchItem {

    /**
     * Kept as undecoded bytes so it serializes with the item. It may be null.
     */
    @JsonProperty
    private byte[] favicon;

    @JsonProperty
    private boolean bookmark;

    public BrowserSearchItem() {
    }

    public BrowserSearchItem(String url, String title, byte[] favicon, boolean isBookmark) {
        super(title, url);
        this.favicon = favicon;
        this.bookmark = isBookmark;
    }

    @Override
    public void drawView(BaseSearchActivity searchActivity, View layout) {
        ((TextView) layout.findViewById(ViewIds.itemTitle)).setText(getTitle());
        TextView subtitle = (TextView) layout.findViewById(ViewIds.itemSubtitle);
        subtitle.setVisibility(View.VISIBLE);
        subtitle.setText(getUrl());
        ((ImageView) layout.findViewById(ViewIds.itemIcon)).setImageBitmap(
                favicon != null ? BitmapFactory.decodeByteArray(favicon, 0, favicon.length) : null);
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public Intent getIntent(BaseSearchActivity activity) {
        // The stored url is parsed as is, and ACTION_VIEW lets the system pick the app that
        // handles it.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(getUrl()));
    }
}
