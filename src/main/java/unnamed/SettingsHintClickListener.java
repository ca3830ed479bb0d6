/*
 * Click handler for the hint button that switches the screen to the notification settings hint.
 */
package unnamed;

import android.view.View;

class SettingsHintClickListener implements View.OnClickListener {
  final UpdateHintController controller;

  SettingsHintClickListener(UpdateHintController controller) {
    this.controller = controller;
  }

  @Override
  public void onClick(View view) {
    controller.showSettingsHint();
  }
}
