/*
 * Exposes one boolean search option as a checkbox row, stored under its own key in the app's
 * private shared preferences file. The preference is the single source of truth: getModel reads
 * it, defaulting to false, and bindData writes and commits it. attach syncs the row's checkbox
 * from the stored value and installs a change handler, while refresh installs the row click
 * handler. A row click toggles the checkbox through open, and the change handler writes the new
 * state back through bindData; no dialog is used, so createDialog returns null.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;

public class CheckBoxFeature extends FeatureItem {
    public final String key;
    public final String title;
    public final String summaryOn;

    /**
     * Titles are resolved once, at construction, from the resource ids.
     */
    public CheckBoxFeature(final String key, final int titleId, final int summaryOnId) {
        this.key = key;
        title = AutoApplication.getContext().getString(titleId);
        summaryOn = AutoApplication.getContext().getString(summaryOnId);
    }

    @Override
    public void bindData(final Object data) {
        final SharedPreferences prefs = AutoApplication.getContext()
            .getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, ((Boolean)data).booleanValue());
        editor.commit();
    }

    @Override
    public Dialog createDialog(final Activity activity, final SearchFeatureAdapter adapter) {
        return null;
    }

    @Override
    public void onDialogShown(final Dialog dialog) {
    }

    @Override
    public Object getModel() {
        final SharedPreferences prefs = AutoApplication.getContext()
            .getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    @Override
    public void reset() {
        bindData(false);
    }

    @Override
    public void open(final Activity activity) {
        // Needs attach to have run with a view, since checkBox is only set there; toggling fires
        // the change handler, which persists the new state.
        checkBox.setChecked(!checkBox.isChecked());
    }

    private TextView titleView;
    private CheckBox checkBox;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        // Reads the live checkbox, so it also needs attach to have run; an unchecked box gives an
        // empty subtitle.
        return checkBox.isChecked() ? summaryOn : "";
    }

    @Override
    public String getActionText() {
        return ((Boolean)getModel()).booleanValue() ? summaryOn : "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_feature_checkbox_layout;
    }

    @Override
    public void attach(final View view, final Activity activity) {
        super.attach(view, activity);
        if (view != null) {
            checkBox = (CheckBox)view.findViewById(R.id.checkbox);
            // The state is set before the listener is installed, so this initial sync does not
            // write back to preferences.
            checkBox.setChecked(((Boolean)getModel()).booleanValue());
            checkBox.setOnCheckedChangeListener(new CheckedChangeHandler(this));
            titleView = (TextView)view.findViewById(R.id.text1);
        }
    }

    @Override
    public void refresh() {
        if (view != null) {
            if (titleView != null) {
                titleView.setText(getTitle());
            }
            if (checkBox != null) {
                checkBox.setChecked(((Boolean)getModel()).booleanValue());
            }
            if (view != null) {
                view.setClickable(true);
                view.setOnClickListener(new CheckBoxClickHandler(this));
            }
        }
    }

}
