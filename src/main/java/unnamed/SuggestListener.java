/*
 * Callback for word suggestions, handed the list each time SuggestModel's onResponse runs.
 */
package unnamed;

import java.util.ArrayList;

public interface SuggestListener {
    /**
     * The words for the latest text; an empty list when there are none.
     */
    void onWordsReceived(ArrayList words);
}
