/*
 * Click handler for the hint text, which the controller registers only when the action button is
 * hidden, so the text takes over the button's role. It repeats the button's behaviour: the update
 * hint opens the store page, and the settings hint opens settings and disables that hint.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import ru.yandex.searchlib.MainActivity;
import ru.yandex.searchlib.MainSettingsActivity;

class HintTextClickListener implements View.OnClickListener {
  final UpdateHintController controller;

  HintTextClickListener(UpdateHintController controller) {
    this.controller = controller;
  }

  @Override
  public void onClick(View view) {
    switch (controller.getHintState()) {
      case UpdateHintController.UPDATE_VERSION:
        DebugLog.debug("[YSearchLib:MainActivity]", "Update on Click!");
        Statistics.getInstance(controller.activity).count("update_message_clicked");

        try {
          final Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse("market://details?id=ru.yandex.searchplugin"));
          controller.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
          Toast.makeText(controller.activity, ResourceIds.marketUnavailable, Toast.LENGTH_LONG).show();
        }
        break;

      case UpdateHintController.SETTINGS_HINT:
        DebugLog.debug("[YSearchLib:MainActivity]", "Settings on Click!");
        Statistics.getInstance(controller.activity).count("settings_message_clicked");

        MainSettingsActivity.start(controller.activity, MainActivity.SETTINGS_REQUEST);

        // This makes isNotificationIntent return false afterwards, so a notification intent no
        // longer brings the settings hint back.
        controller.disableSettingsHint();
    }
  }
}
