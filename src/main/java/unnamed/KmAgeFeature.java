/*
 * Holds an optional whole-number km age upper bound for the search, kept in the app's private
 * shared preferences. The constructor loads it, bindData replaces and saves it, and reset binds
 * null. open goes through the activity's managed dialog; createDialog inflates a single to field
 * with an OK listener that parses it into a KmAgeValue and binds it. onDialogShown refills the
 * field from the current value and forces the keyboard on focus, and getActionText reuses the
 * getSubtitle text.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;
import ru.yandex.auto.SearchActivity;

public class KmAgeFeature extends SearchFeature {
  /**
   * Null means unset; otherwise to holds a canonical integer string or is empty.
   */
  KmAgeValue value;

  @Override
  public Object getModel() {
    return getKmAge();
  }

  public KmAgeFeature() {
    super(SearchFeatureAdapter.kmAgeIndex + 200);
    loadFrom(AutoApplication.getContext().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE));
  }

  @Override
  public void bindData(final Object data) {
    value = (KmAgeValue) data;
    saveTo(AutoApplication.getContext().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE).edit());
  }

  public KmAgeValue getKmAge() {
    return value;
  }

  @Override
  public void reset() {
    bindData(null);
  }

  @Override
  public void open(final Activity activity) {
    activity.showDialog(SearchActivity.kmAgeDialogId);
  }

  public void saveTo(final SharedPreferences.Editor editor) {
    // Clearing writes only the false flag; the old to string stays but is ignored by loadFrom.
    if (value == null) {
      editor.putBoolean("search_feature.km_age", false);
      editor.commit();
    } else {
      editor.putBoolean("search_feature.km_age", true);
      editor.putString("search_feature.km_age.to", value.to);
      editor.commit();
    }
  }

  public void loadFrom(SharedPreferences prefs) {
    if (!prefs.getBoolean("search_feature.km_age", false)) {
      value = null;
    } else {
      value = new KmAgeValue(prefs.getString("search_feature.km_age.to", ""));
    }
  }

  @Override
  public String getTitle() {
    return AutoApplication.getContext().getString(R.string.km_age);
  }

  @Override
  public String getSubtitle() {
    String res;
    if (value == null) {
      res = AutoApplication.getContext().getString(R.string.undefined);
    } else {
      StringBuilder sb = new StringBuilder();
      // Example: to "150000" gives the to label, " 150000 ", then the suffix; an empty to gives
      // the undefined text.
      if (value.to.length() > 0) {
        sb.append(AutoApplication.getContext().getString(R.string.km_age_to)).append(" ").append(value.to).append(" ");
      }
      if (sb.length() != 0) {
        sb.append(AutoApplication.getContext().getString(R.string.km_age_suffix));
      }
      if (sb.length() == 0) {
        sb.append(AutoApplication.getContext().getString(R.string.undefined));
      }
      res = sb.toString();
    }
    return res;
  }

  @Override
  public String getActionText() {
    return getSubtitle();
  }

  @Override
  public Dialog createDialog(final Activity activity, final SearchFeatureAdapter adapter) {
    final View dialogView = LayoutInflater.from(activity).inflate(R.layout.km_age_dialog, null);
    // Prefills the field at creation; onDialogShown sets the same text again each time it runs.
    if (value != null) {
      ((EditText) dialogView.findViewById(R.id.km_age_to)).setText(value.to);
    }
    return new AlertDialog.Builder(activity).setTitle(R.string.km_age_dialog_title).setView(dialogView).setPositiveButton(
        R.string.price_dialog_ok, new KmAgeOkListener(this, dialogView, adapter)).setNegativeButton(R.string.price_dialog_cancel,
        new KmAgeCancelListener()).create();
  }

  @Override
  public void onDialogShown(final Dialog dialog) {
    final EditText to = ((EditText) dialog.findViewById(R.id.km_age_to));
    if (value != null) {
      to.setText(value.to);
      // The cursor goes after the text so editing continues at its end.
      to.setSelection(value.to.length());
    } else {
      to.setText("");
    }
    to.setOnFocusChangeListener(new KmAgeFocusListener(dialog));
  }
}
