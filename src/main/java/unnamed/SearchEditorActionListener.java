package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import ru.yandex.searchlib.MainActivity;

/**
 * Starts a search for the listed IME actions.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
  final MainActivity activity;

  public SearchEditorActionListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    // IME_ACTION_UNSPECIFIED counts only when a key event is present and its action is
    // ACTION_DOWN. The null check must come before getAction().
    if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH)
      || (actionId == EditorInfo.IME_ACTION_GO)
            || (actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_SEND)
            || ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED) && (event != null) && (event
		.getAction() == KeyEvent.ACTION_DOWN))) {
      activity.startSearch();
      return true;
    }
    return false;
  }
}
