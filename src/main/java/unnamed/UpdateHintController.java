/*
 * Drives the hint area on the main screen, which shows either a prompt to update the app or a hint
 * about notification settings, plus a small button that brings the settings hint back. The
 * constructor finds the views and wires this package's click listeners back to the controller.
 * loadVersions must run before updateForIntent, because the update decision uses the versions and
 * close time it reads. Which hint is showing is not stored separately but read from the update
 * row's visibility. Closing the update prompt saves a counter, a time and a version that limit how
 * often it reappears.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

public class UpdateHintController {
  Activity activity;
  private View hintContainer;
  private View settingsHintView;
  public CheckBox notificationCheckBox;
  private TextView hintText;
  private Button actionButton;
  private ImageButton closeButton;
  private View updateContainer;
  private ImageButton settingsLinkButton;
  private ImageButton hintButton;

  /**
   * Loaded by loadVersions: the saved version comes from the "settings" store, the installed
   * version from the app's version name, and the closed version is the last one the user fully
   * dismissed.
   */
  private int savedVersion;
  private int installedVersion;
  private int closedVersion;
  /**
   * Time of the last close in ms. On first load it stays Long.MAX_VALUE in memory while the
   * current time is written to storage, so now minus it is negative and the first session shows no
   * update prompt.
   */
  private long closeTime;
  /**
   * Closes counted against the current saved version; the third close resets it and records that
   * version as closed.
   */
  private int closeCount;

  public UpdateHintController(final Activity activity) {
    this.activity = activity;

    hintContainer = this.activity.findViewById(ViewIds.hintContainer);
    settingsHintView = this.activity.findViewById(ViewIds.settingsHint);
    notificationCheckBox = (CheckBox) this.activity.findViewById(ViewIds.notificationCheckBox);
    settingsLinkButton = (ImageButton) this.activity.findViewById(ViewIds.settingsLinkButton);
    hintButton = (ImageButton) this.activity.findViewById(ViewIds.hintButton);
    hintText = (TextView) this.activity.findViewById(ViewIds.hintText);
    actionButton = (Button) this.activity.findViewById(ViewIds.actionButton);
    closeButton = (ImageButton) this.activity.findViewById(ViewIds.closeButton);
    updateContainer = this.activity.findViewById(ViewIds.updateContainer);

    // The hint text becomes clickable only when the layout hides the action button, so the text
    // takes over the button's role.
    if (View.GONE == actionButton.getVisibility()) {
      hintText.setOnClickListener(new HintTextClickListener(this));
    }

    actionButton.setOnClickListener(new HintButtonClickListener(this));

    closeButton.setOnClickListener(new HintCloseClickListener(this));

    // The settings link closes the hint and restarts the notification service, and the hint button
    // reopens the settings hint.
    settingsLinkButton.setOnClickListener(new HintNotificationListener(this));
    hintButton.setOnClickListener(new SettingsHintClickListener(this));
  }

  public void loadVersions() {
    DebugLog.debug("[YSearchLib:MainActivity]", activity.getPackageName() + " HINT INIT VERSIONS ");

    // Two stores are read: the private "settings" store for the saved version, and a
    // CommonPreferences named "preferences" for close tracking.
    SharedPreferences searchpluginPreferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
    SharedPreferences preferences = new CommonPreferences(activity, "preferences");

    try {
      // A non-numeric saved version or version name lands in the catch, which zeroes every field.
      // With saved and installed both 0, installedVersion < savedVersion is false and no update
      // prompt appears.
      savedVersion = Integer.parseInt(searchpluginPreferences.getString("cur_app_version", "0"));
      installedVersion = Integer.parseInt(AppInfo.versionName);

      closedVersion = preferences.getInt("update_message_close_version", 0);
      closeTime = preferences.getLong("update_message_close_time", Long.MAX_VALUE);

      // On first load the stored close time is set to now, so the 24-hour wait counts from that
      // load.
      if (closeTime == Long.MAX_VALUE) {
        SharedPreferences.Editor prefEdit = preferences.edit();
        prefEdit.putLong("update_message_close_time", System.currentTimeMillis());
        prefEdit.commit();
      }

      closeCount = preferences.getInt("update_message_close_count", 0);
    } catch (NumberFormatException e) {
      savedVersion = 0;
      installedVersion = 0;
      closedVersion = 0;
      closeTime = 0;
      closeCount = 0;
    }
  }

  public void updateForIntent(Intent intent) {
    // The hint button starts hidden and is shown again only in the branch where neither hint
    // appears.
    hintButton.setVisibility(View.GONE);

    // The prompt needs three things: the stored version is above the built-in one, that version
    // has not been dismissed, and at least 86,400,000 ms (24 h) have passed since the last close.
    // Example: installed 5, saved 7, closed 6 shows the prompt once a day has passed.
    boolean needHintOrPopup = installedVersion < savedVersion;
    needHintOrPopup = needHintOrPopup && (closedVersion < savedVersion);
    needHintOrPopup = needHintOrPopup && (System.currentTimeMillis() - closeTime >= (24 * 60 * 60 * 1000));

    if (needHintOrPopup) {
      hintContainer.setVisibility(View.VISIBLE);
      settingsHintView.setVisibility(View.GONE);

      hintText.setText(ResourceIds.updateMessage);

      actionButton.setText(ResourceIds.updateButton);

      updateContainer.setVisibility(View.VISIBLE);

      Statistics.getInstance(activity).count("update_message_show");
    } else {
      // Without an update prompt, a qualifying notification intent shows the settings hint.
      // Otherwise both hints are hidden and only the hint button remains.
      if (isNotificationIntent(intent)) {
        showSettingsHint();
      } else {
        hintContainer.setVisibility(View.GONE);
        settingsHintView.setVisibility(View.GONE);
        hintButton.setVisibility(View.VISIBLE);
      }
    }
  }

  public boolean isNotificationIntent(Intent intent) {
    // True only when the intent carries either extra, notifications are enabled, the settings hint
    // is still enabled, and the notification click count is at most 1.
    return ((intent.getBooleanExtra("notification", false) || intent.getBooleanExtra("show-nb-checkbox", false)) && NotificationPreferences.isNotificationEnabled())
            && NotificationPreferences.isPreferencesHintEnabled() && NotificationPreferences.getNotificationClickCount() <= 1;
  }

  public void showSettingsHint() {
    hintButton.setVisibility(View.GONE);
    hintContainer.setVisibility(View.GONE);
    settingsHintView.setVisibility(View.VISIBLE);

    notificationCheckBox.setChecked(NotificationPreferences.isNotificationEnabled());
    // Attaching the listener after setChecked keeps the first restore of the stored value from
    // firing it.
    notificationCheckBox.setOnCheckedChangeListener(new NotificationCheckedListener(this));
    Statistics.getInstance(activity).count("settings_message_show");
  }

  /**
   * Hint states returned by getHintState, which the click listeners switch on.
   */
  static final int UPDATE_VERSION = 0;
  static final int SETTINGS_HINT = 1;

  int getHintState() {
    // если нет кнопки по обновлению, то это подсказка про нотификашку
    return (updateContainer.getVisibility() == View.GONE) ? SETTINGS_HINT : UPDATE_VERSION;
  }

  /**
   * Closes only the settings hint; while the update prompt is showing, this does nothing.
   */
  public void onCloseClicked() {
    if (getHintState() != UPDATE_VERSION) {
      closeCurrentHint();
    }
  }

  public void closeCurrentHint() {
    switch (getHintState()) {
      case UPDATE_VERSION:
        DebugLog.debug("[YSearchLib:MainActivity]", "Hide update hint on Click!");
        Statistics.getInstance(activity).count("update_message_closed");
        CommonPreferences preferences = new CommonPreferences(activity, "preferences");
        SharedPreferences.Editor prefEdit = preferences.createEditor();
        // Each close bumps the counter. On the third close (counts 1, 2, 3) the counter is reset
        // to 0 and savedVersion is stored as closed, so after the next load that version fails
        // closedVersion < savedVersion.
        closeCount++;

        if (closeCount < 3) {
          prefEdit.putInt("update_message_close_count", closeCount);
        } else {
          closeCount = 0;
          prefEdit.putInt("update_message_close_count", closeCount);
          prefEdit.putInt("update_message_close_version", savedVersion);
        }

        // Every close restarts the 24-hour wait, including the first two.
        prefEdit.putLong("update_message_close_time", System.currentTimeMillis());

        // commit writes synchronously, so the values are stored before the views change.
        prefEdit.commit();
        break;
      case SETTINGS_HINT:
        disableSettingsHint();
        break;
    }
    // In every state both hints are hidden and the hint button returns.
    hintContainer.setVisibility(View.GONE);
    settingsHintView.setVisibility(View.GONE);
    hintButton.setVisibility(View.VISIBLE);
  }

  public void hideHintButton() {
    hintButton.setVisibility(View.GONE);
  }

  public void showHintButton() {
    hintButton.setVisibility(View.VISIBLE);
  }

  /**
   * Turning the preference off makes isNotificationIntent false from then on, so notifications no
   * longer open the settings hint. The hint button can still show it through showSettingsHint.
   */
  final void disableSettingsHint() {
    DebugLog.debug("[YSearchLib:MainActivity]", "Hide Main Screen hint on Click!");
    Statistics.getInstance(activity).count("settings_message_closed");
    NotificationPreferences.setPreferencesHintEnabled(false);
  }
}
