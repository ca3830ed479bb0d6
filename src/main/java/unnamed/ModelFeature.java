/*
 * Holds the optional mark and model choice for the search, persisted field by field in the app's
 * private shared preferences. The constructor loads it, bindData replaces and saves it, and reset
 * binds null. The choice is made in SelectMarkActivity, launched by open, rather than in a dialog,
 * so createDialog returns null. getSubtitle joins the mark name with the model name, and
 * getActionText swaps the undefined text for a not-found message.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;
import ru.yandex.auto.SelectMarkActivity;

public class ModelFeature extends SearchFeature {
    ModelItem value;

    public ModelFeature() {
        super(-1);
        loadFrom(AutoApplication.getContext().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE));
    }

    @Override
    public void open(final Activity activity) {
        SelectMarkActivity.launch(activity, 0);
    }

    public void saveTo(final SharedPreferences.Editor editor) {
        // Clearing writes only the false flag; the stored mark and model fields remain but are
        // skipped by loadFrom.
        if (value == null) {
            editor.putBoolean("search_feature.model.", false);
            editor.commit();
        } else {
            editor.putBoolean("search_feature.model.", true);
            editor.putInt("search_feature.mark.id", value.getMark().id);
            editor.putString("search_feature.mark.code", value.getMark().code);
            editor.putString("search_feature.mark.name", value.getMark().name);
            editor.putInt("search_feature.mark.noffers", value.getMark().offerCount);
            editor.putInt("search_feature.model.noffers", value.getOfferCount());
            editor.putString("search_feature.model.code", value.getCode());
            editor.putString("search_feature.model.name", value.getDisplayName());
            editor.commit();

        }
    }

    public void loadFrom(SharedPreferences prefs) {
        if (!prefs.getBoolean("search_feature.model.", false)) {
            value = null;
        } else {
            // Keys that are missing while the flag is true fall back to the "!!!UNDEF!!!" marker
            // for strings and to 0 for counts and id.
            final Mark mark = new Mark(prefs.getString("search_feature.mark.code", "!!!UNDEF!!!"), prefs.getString("search_feature.mark.name", "!!!UNDEF!!!"), prefs.getInt("search_feature.mark.noffers", 0), prefs.getInt("search_feature.mark.id", 0));
            value = new ModelItem(mark, prefs.getString("search_feature.model.code", "!!!UNDEF!!!"), prefs.getString("search_feature.model.name",
                "!!!UNDEF!!!"), prefs.getInt("search_feature.model.noffers", 0));
        }
    }

    @Override
    public String getTitle() {
        return AutoApplication.getContext().getResources().getString(R.string.mark_model);
    }

    @Override
    public String getSubtitle() {
        String str;
        if (value == null) {
            str = AutoApplication.getContext().getResources().getString(R.string.undefined);
        } else {
            final StringBuilder name = new StringBuilder(value.getMark().getName());
            // When the model code is the literal "undefined", only the mark name is shown;
            // otherwise the display name is appended after a space.
            if (!"undefined".equals(value.getCode())) {
                name.append(" ").append(value.getDisplayName());
            }
            str = name.toString();
        }
        return str;
    }

    @Override
    public String getActionText() {
        final String text = getSubtitle();
        // A subtitle equal to the localized undefined text, as produced for a null value, is
        // replaced by the not-found message.
        return text == null || AutoApplication.getContext().getResources().getString(R.string.undefined).equals(text)
            ? AutoApplication.getContext().getResources().getString(R.string.not_found_any_model) : text;
    }

    @Override
    public Dialog createDialog(final Activity activity, final SearchFeatureAdapter adapter) {
        return null;
    }

    @Override
    public Object getModel() {
        return value;
    }

    @Override
    public void bindData(final Object data) {
        value = (ModelItem) data;
        saveTo(AutoApplication.getContext().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE).edit());
    }

    @Override
    public void reset() {
        bindData(null);
    }
}
