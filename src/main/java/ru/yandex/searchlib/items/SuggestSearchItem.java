/*
 * Represents a suggest server entry as a search result, where the navigation flag decides both
 * what is drawn and which intent is built. The flag is a JSON property, so a suggestion restored
 * from history keeps its mode.
 */
package ru.yandex.searchlib.items;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonProperty;

import ru.yandex.searchlib.BaseSearchActivity;

import unnamed.LbsUrlBuilder;
import unnamed.SearchItem;
import unnamed.ViewIds;

/**
 * A suggestion from the suggest server: a navigation entry (title and url) opens its url, a plain
 * text runs the web search for it.
 */
public class SuggestSearchItem extends SearchItem {

    @JsonProperty
    private boolean navigation;

    public SuggestSearchItem() {
    }

    /**
     * A suggestion built from a title and url is always a navigation entry.
     */
    public SuggestSearchItem(String title, String url) {
        super(title, url);
        navigation = true;
    }

    /**
     * A suggestion built from text alone takes its navigation flag from the caller.
     */
    public SuggestSearchItem(String text, boolean navigation) {
        super(text);
        this.navigation = navigation;
    }

    @Override
    public void drawView(BaseSearchActivity searchActivity, View layout) {
        ((TextView) layout.findViewById(ViewIds.itemTitle)).setText(getTitle());
        TextView subtitle = (TextView) layout.findViewById(ViewIds.itemSubtitle);
        // For a plain text suggestion, the subtitle text is cleared and the view hidden.
        subtitle.setText(navigation ? getUrl() : null);
        subtitle.setVisibility(navigation ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public Intent getIntent(BaseSearchActivity activity) {
        if (navigation) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(getUrl()));
        }
        // Plain text goes through the same search url building as ExampleSearchItem, with the
        // title as the query.
        String url = new LbsUrlBuilder(activity).buildUrl(activity, getTitle(), null, isFromHistory(), false);
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
