/*
 * Click handler that collapses the hint panel through the activity's animation, but only when the
 * panel currently has a nonzero height.
 */
package unnamed;

import android.view.View;

import ru.yandex.searchlib.MainActivity;

public class HidePanelClickListener implements View.OnClickListener {
  final MainActivity activity;

  public HidePanelClickListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (MainActivity.getHintPanel(activity).getHeight() > 0) {
      MainActivity.animatePanel(activity, MainActivity.getHintPanel(activity), false);
    }
  }
}
