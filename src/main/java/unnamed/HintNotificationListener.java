/*
 * Click handler that closes the current hint through the controller and then asks the notification
 * service to restart for the changed setting.
 */
package unnamed;

import android.view.View;

import ru.yandex.searchlib.notification.NotificationService;

class HintNotificationListener implements View.OnClickListener {
  final UpdateHintController controller;

  HintNotificationListener(UpdateHintController controller) {
    this.controller = controller;
  }

  @Override
  public void onClick(View view) {
    controller.closeCurrentHint();

    NotificationService.restartOnSettingChanged(controller.activity);
  }
}
