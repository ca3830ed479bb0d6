/*
 * Touch listener for the expanded results list that hides the soft keyboard on every touch. It
 * returns false so the list still scrolls and handles clicks.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import ru.yandex.searchlib.MainActivity;

class ResultsTouchListener implements View.OnTouchListener {
  final ResultsPanel owner;

  ResultsTouchListener(ResultsPanel owner) {
    this.owner = owner;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    DebugLog.debug("[YSearchLib:MainActivity]", "listview - on Touch");

    MainActivity.hideKeyboard(owner.activity);
    return false;
  }
}
