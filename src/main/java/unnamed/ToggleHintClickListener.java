/*
 * Toggles the hint panel. A panel with nonzero height is collapsed; otherwise the keyboard is
 * hidden first and the panel is expanded. Height is the only state checked.
 */
package unnamed;

import android.view.View;

import ru.yandex.searchlib.MainActivity;

public class ToggleHintClickListener implements View.OnClickListener {
  final MainActivity activity;

  public ToggleHintClickListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (MainActivity.getHintPanel(activity).getHeight() > 0) {
      MainActivity.animatePanel(activity, MainActivity.getHintPanel(activity), false);
    } else {
      MainActivity.hideKeyboard(activity);
      MainActivity.animatePanel(activity, MainActivity.getHintPanel(activity), true);
    }
  }
}
