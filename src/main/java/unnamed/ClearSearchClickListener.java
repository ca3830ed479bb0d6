/*
 * Click handler that empties the query field, collapses the hint panel if it currently has any
 * height, and then tells the activity that the query was cleared.
 */
package unnamed;

import android.view.View;

import ru.yandex.searchlib.MainActivity;

public class ClearSearchClickListener implements View.OnClickListener {
  final MainActivity activity;

  public ClearSearchClickListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    MainActivity.getQueryEdit(activity).setText("");
    if (MainActivity.getHintPanel(activity).getHeight() > 0) {
      MainActivity.animatePanel(activity, MainActivity.getHintPanel(activity), false);
    }
    MainActivity.onQueryCleared(activity);
  }
}
