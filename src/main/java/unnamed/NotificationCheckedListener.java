/*
 * Checkbox listener in the settings hint that stores the new notification on/off choice and then
 * restarts the notification service with that setting.
 */
package unnamed;

import android.widget.CompoundButton;

import ru.yandex.searchlib.notification.NotificationService;

class NotificationCheckedListener implements CompoundButton.OnCheckedChangeListener {
  final UpdateHintController controller;

  NotificationCheckedListener(UpdateHintController controller) {
    this.controller = controller;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    NotificationPreferences.setNotificationEnabled(isChecked);

    NotificationService.restartOnSettingChanged(controller.activity);
  }
}
