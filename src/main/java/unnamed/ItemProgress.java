/*
 * Wraps one SearchItem so a task can pass it through publishProgress to onProgressUpdate.
 */
package unnamed;

public class ItemProgress {

    private SearchItem item;

    public SearchItem getItem() {
        return item;
    }

    public ItemProgress(SearchItem item) {
        this.item = item;
    }

}
