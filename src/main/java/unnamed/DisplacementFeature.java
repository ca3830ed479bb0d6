/*
 * Holds an optional displacement range for the search, kept in the app's private shared
 * preferences and edited through an alert dialog with from and to fields. The constructor loads
 * the stored range, bindData replaces it and saves at once, and reset binds null. open goes
 * through the activity's managed dialog by id; createDialog builds a dialog whose OK listener
 * parses both fields into a DisplacementRange and binds it, and onDialogShown refills the fields
 * from the current value each time it runs. getSubtitle formats the range, and getActionText
 * reuses that text.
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

public class DisplacementFeature extends SearchFeature {
    /**
     * Null means no range is set; otherwise both bounds are normalized strings, each empty when
     * that bound is unset.
     */
    DisplacementRange value;

    @Override
    public Object getModel() {
        return getDisplacement();
    }

    public DisplacementFeature() {
        super(SearchFeatureAdapter.displacementIndex + 200);
        loadFrom(AutoApplication.getContext().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE));
    }

    @Override
    public void bindData(final Object data) {
        value = (DisplacementRange)data;
        saveTo(AutoApplication.getContext().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE).edit());
    }

    public DisplacementRange getDisplacement() {
        return value;
    }

    @Override
    public void reset() {
        bindData(null);
    }

    @Override
    public void open(final Activity activity) {
        activity.showDialog(SearchActivity.displacementDialogId);
    }

    public void saveTo(final SharedPreferences.Editor editor) {
        // Clearing writes only the false flag and leaves the old bound strings in place; loadFrom
        // ignores them while the flag is false.
        if (value == null) {
            editor.putBoolean("search_feature.displacement", false);
            editor.commit();
        } else {
            editor.putBoolean("search_feature.displacement", true);
            editor.putString("search_feature.displacement.from", value.from);
            editor.putString("search_feature.displacement.to", value.to);
            editor.commit();
        }
    }

    public void loadFrom(SharedPreferences prefs) {
        if (!prefs.getBoolean("search_feature.displacement", false)) {
            value = null;
        } else {
            // Both strings pass through DisplacementRange again, so a missing key gives the
            // default empty string and thus an empty bound.
            value = new DisplacementRange(prefs.getString("search_feature.displacement.from", ""),
                prefs.getString("search_feature.displacement.to", ""));
        }
    }

    @Override
    public String getTitle() {
        return AutoApplication.getContext().getString(R.string.displacement);
    }

    @Override
    public String getSubtitle() {
        String res;
        if (value == null) {
            res = AutoApplication.getContext().getString(R.string.undefined);
        } else {
            StringBuilder sb = new StringBuilder();
            // Example: from "1.6" and to "" give the from label, " 1.6 ", then the suffix; a range
            // with both bounds empty falls to the undefined text.
            if (value.from.length() > 0) {
                sb.append(AutoApplication.getContext().getString(R.string.displacement_from)).append(" ").append(value.from)
                    .append(" ");
            }
            if (value.to.length() > 0) {
                sb.append(AutoApplication.getContext().getString(R.string.displacement_to)).append(" ").append(value.to).append(
                    " ");
            }
            if (sb.length() != 0) {
                sb.append(AutoApplication.getContext().getString(R.string.displacement_suffix));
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
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.displacement_dialog, null);

        return new AlertDialog.Builder(activity).setTitle(R.string.displacement_dialog_title).setView(dialogView).setPositiveButton(
            R.string.price_dialog_ok, new DisplacementOkListener(this, dialogView, adapter))
            .setNegativeButton(R.string.price_dialog_cancel, new DisplacementCancelListener()).create();
    }

    @Override
    public void onDialogShown(final Dialog dialog) {
        final EditText from = ((EditText)dialog.findViewById(R.id.displacement_from));
        final EditText to = ((EditText)dialog.findViewById(R.id.displacement_to));
        if (value != null) {
            from.setText(value.from);
            // Puts the cursor after the existing text so typing continues from its end.
            from.setSelection(value.from.length());
            to.setText(value.to);
            to.setSelection(value.to.length());
        } else {
            from.setText("");
            to.setText("");
        }
        // The focus listeners force the soft keyboard visible when either field gains focus.
        from.setOnFocusChangeListener(new FromFocusListener(dialog));
        to.setOnFocusChangeListener(new ToFocusListener(dialog));
    }
}
