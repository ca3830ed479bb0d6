/*
 * Represents an example query as a search result. It has no JSON fields of its own, draws only its
 * title, and turns that title into a web search url through LbsUrlBuilder.
 */
package ru.yandex.searchlib.items;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import ru.yandex.searchlib.BaseSearchActivity;

import unnamed.LbsUrlBuilder;
import unnamed.SearchItem;
import unnamed.ViewIds;

/**
 * An example query shown under an empty query line; opening it runs the web search for it.
 */
public class ExampleSearchItem extends SearchItem {

    /**
     * A no-argument constructor for JSON deserialization.
     */
    public ExampleSearchItem() {
    }

    public ExampleSearchItem(String text) {
        super(text);
    }

    @Override
    public void drawView(BaseSearchActivity searchActivity, View layout) {
        ((TextView) layout.findViewById(ViewIds.itemTitle)).setText(getTitle());
        layout.findViewById(ViewIds.itemSubtitle).setVisibility(View.GONE);
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public Intent getIntent(BaseSearchActivity activity) {
        // The title is the query text. isFromHistory() is passed along with fixed null and false
        // arguments, the same call that SuggestSearchItem makes for plain text.
        String url = new LbsUrlBuilder(activity).buildUrl(activity, getTitle(), null, isFromHistory(), false);
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
