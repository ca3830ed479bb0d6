/*
 * Click handler for the hint's action button that acts on whichever hint the controller reports as
 * showing. The update hint opens the store page for the search app. The settings hint opens the
 * settings screen and then turns that hint off.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import ru.yandex.searchlib.MainActivity;
import ru.yandex.searchlib.MainSettingsActivity;

class HintButtonClickListener implements View.OnClickListener {
  final UpdateHintController controller;

  HintButtonClickListener(UpdateHintController controller) {
    this.controller = controller;
  }

  @Override
  public void onClick(View view) {
    // The state is derived from whether the update row is visible.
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

        controller.disableSettingsHint();
    }
  }
}
