/*
 * Abstract base for entries shown in the search list. Subclasses supply the drawing, the item type
 * and the intent to launch, while the base keeps the title and url that Jackson serializes.
 * prepareForHistory stores an item as a HistoryRecord holding the concrete class name, its JSON
 * and the current time, so the record names which subclass the JSON belongs to.
 * afterCreatedFromJSON is the hook for work after rebuilding. historyDate and isFromHistory are
 * not annotated, so they stay out of the JSON.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import ru.yandex.searchlib.BaseSearchActivity;
import ru.yandex.searchlib.search.HistoryRecord;

public abstract class SearchItem {

    public SearchItem() {
    }

    public SearchItem(String title) {
        this.title = title;
    }

    public SearchItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    public String toString() {
        return "BaseSearchItem{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
    @JsonProperty
    private String title;

    @JsonProperty
    private String url;
    
    private Date historyDate = null;
    
    protected boolean isFromHistory = false;

    public void setHistoryDate(Date date) {
        historyDate = date;
    }
    public Date getHistoryDate() {
        return historyDate;
    }
    public boolean isFromHistory() {
        return isFromHistory;
    }
    public void setFromHistory(boolean isFromHistory) {
        this.isFromHistory = isFromHistory;
    }
    public String getTitle(){
        return title;
    }
    public String getUrl(){
        return url;
    }

    public int getLayoutId(){
        return LayoutIds.SEARCH_ITEM;
    }
    public abstract void drawView(BaseSearchActivity searchActivity, View layout);

    public abstract int getItemType();

    public HistoryRecord prepareForHistory(){
        return new HistoryRecord(this.getClass().getName(), serializeToJSON(), new Date());
    }
    protected String serializeToJSON(){
        return JsonConverter.getInstance().toJson(this);
    }

    public void afterCreatedFromJSON(){}

    public abstract Intent getIntent(BaseSearchActivity activity);
}
