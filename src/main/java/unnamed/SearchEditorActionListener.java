package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import ru.yandex.searchlib.MainActivity;

/**
 * Starts a search for the listed IME actions, including the raw action ids 2 and 5.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
  final MainActivity activity;

  public SearchEditorActionListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    // Action id 0 counts only when a key event is present and its action is 0. The null check must
    // come before getAction().
    if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH)
      || (actionId == 2)
            || (actionId == 5) || (actionId == EditorInfo.IME_ACTION_SEND)
            || ((actionId == 0) && (event != null) && (event
		.getAction() == 0))) {
      activity.startSearch();
      return true;
    }
    return false;
  }
}
