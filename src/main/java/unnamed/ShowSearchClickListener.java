/*
 * Click handler that starts a search through the activity, the same call the keyboard actions
 * make.
 */
package unnamed;

import android.view.View;

import ru.yandex.searchlib.MainActivity;

public class ShowSearchClickListener implements View.OnClickListener {
  final MainActivity activity;

  public ShowSearchClickListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.startSearch();
  }
}
