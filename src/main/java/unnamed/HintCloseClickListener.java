/*
 * Close-button handler that hands off to the controller, which records the dismissal and hides the
 * current hint.
 */
package unnamed;

import android.view.View;

class HintCloseClickListener implements View.OnClickListener {
  final UpdateHintController controller;

  HintCloseClickListener(UpdateHintController controller) {
    this.controller = controller;
  }

  @Override
  public void onClick(View view) {
    controller.closeCurrentHint();
  }
}
