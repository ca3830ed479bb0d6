/*
 * Runs the activity's search with the line's current text when the keyboard sends one of the
 * accepted actions, and consumes the event only then.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import ru.yandex.auto.SimpleSearchActivity;

/**
 * Searches the line's text for the same IME actions as SearchEditorActionListener.
 */
public class SimpleSearchActionListener implements TextView.OnEditorActionListener {
  final SimpleSearchActivity activity;

  public SimpleSearchActionListener(final SimpleSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    // UNSPECIFIED covers a hardware Enter key. Only its key-down counts, so the following key-up
    // does not start a second search.
    if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH)
      || (actionId == EditorInfo.IME_ACTION_GO)
            || (actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_SEND)
            || ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED) && (event != null) && (event
		.getAction() == KeyEvent.ACTION_DOWN))) {
      activity.search(view.getText().toString());
      return true;
    }
    // Any other action falls through to the view's default handling.
    return false;
  }
}
