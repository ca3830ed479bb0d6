/*
 * Search filter for a year range: it holds the current YearRange, persists it to private shared
 * preferences, renders its subtitle and builds the from/to spinner dialog. bindData is the single
 * write path and saves at once, reset clears the filter by binding null, and the constructor
 * restores the saved state. createDialog creates both spinner adapters, which the listeners and
 * onDialogShown rely on, so it must run before the dialog is shown.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import java.util.Calendar;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;
import ru.yandex.auto.SearchActivity;

public class YearSearchFeature extends SearchFeature {
    /**
     * Read once when the class loads; it caps both spinner lists.
     */
    final static int CURRENT_YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Null means no year filter; otherwise either bound may still be the 1969 any-year sentinel.
     */
    YearRange yearRange;
    YearSpinnerAdapter fromAdapter;
    YearSpinnerAdapter toAdapter;

    @Override
    public Object getModel()
    {
        return getYearRange();
    }

    public YearSearchFeature() {
        // The feature id is the adapter's year index offset by 200.
        super(SearchFeatureAdapter.yearIndex + 200);
        loadFrom(AutoApplication.getContext().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE));
    }

    @Override
    public void bindData(Object model)
    {
        this.yearRange = (YearRange) model;
        // Saving on every bind keeps the preferences in step with the range held in memory.
        saveTo(AutoApplication.getContext().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE).edit());
    }

    public YearRange getYearRange() {
        return this.yearRange;
    }

    @Override
    public void reset() {
        bindData(null);
    }

    @Override
    public void open(final Activity activity)
    {
        activity.showDialog(SearchActivity.yearDialogId);
    }

    public void saveTo(SharedPreferences.Editor editor) {
        // A null range is saved as only the disabled flag; old from/to values are left in place,
        // but loadFrom ignores them.
        if (this.yearRange == null) {
            editor.putBoolean("search_feature.year", false);
            editor.commit();
        } else {
            editor.putBoolean("search_feature.year", true);
            editor.putInt("search_feature.year.from", this.yearRange.from);
            editor.putInt("search_feature.year.to", this.yearRange.to);
            editor.commit();
        }
    }

    public void loadFrom(SharedPreferences sharedPreferences) {
        if (!sharedPreferences.getBoolean("search_feature.year", false)) {
            this.yearRange = null;
        } else {
            // A missing bound key defaults to the 1969 sentinel.
            this.yearRange = new YearRange(sharedPreferences.getInt("search_feature.year.from", 1969), sharedPreferences.getInt("search_feature.year.to", 1969));
        }
    }

    @Override
    public String getTitle() {
        return AutoApplication.getContext().getString(R.string.year);
    }

    @Override
    public String getSubtitle() {
        if (this.yearRange == null) {
            return AutoApplication.getContext().getString(R.string.undefined);
        }
        final StringBuilder output = new StringBuilder();
        // Equal real bounds are printed once with year_suffix_2; otherwise each real bound adds
        // its year_from or year_to phrase, followed by year_suffix.
        if (this.yearRange.from > 1969 && this.yearRange.from == this.yearRange.to)
            output.append(this.yearRange.from).append(" ").append(AutoApplication.getContext().getString(R.string.year_suffix_2));
        else {
            if (this.yearRange.from > 1969) {
                output.append(AutoApplication.getContext().getString(R.string.year_from)).append(" ").append(this.yearRange.from).append(" ");
            }
            if (this.yearRange.to > 1969) {
                output.append(AutoApplication.getContext().getString(R.string.year_to)).append(" ").append(this.yearRange.to).append(" ");
            }
            if (output.length() != 0)
                output.append(AutoApplication.getContext().getString(R.string.year_suffix));
        }
        // A range with both bounds at 1969 leaves the builder empty and reads as undefined.
        if (output.length() == 0)
            output.append(AutoApplication.getContext().getString(R.string.undefined));
        return output.toString();
    }

    @Override
    public String getActionText() {
        return getSubtitle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_feature_layout;
    }

    @Override
    public Dialog createDialog(Activity activity, SearchFeatureAdapter featureAdapter) {
        final View rootView = LayoutInflater.from(activity).inflate(R.layout.year_dialog, null);
        final Spinner spinnerFrom = (Spinner) rootView.findViewById(R.id.year_from);
        final Spinner spinnerTo = (Spinner) rootView.findViewById(R.id.year_to);
        // New adapters are made for each dialog and kept on the feature, so the listeners and
        // onDialogShown work on the same instances.
        this.fromAdapter = new YearSpinnerAdapter(rootView.getContext(), android.R.layout.simple_spinner_item);
        this.fromAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.toAdapter = new YearSpinnerAdapter(rootView.getContext(), android.R.layout.simple_spinner_item);
        this.toAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFrom.setAdapter(this.fromAdapter);
        spinnerTo.setAdapter(this.toAdapter);
        // Selecting a from-year narrows the to-list; selecting a to-year narrows the from-list and
        // reselects its year.
        spinnerFrom.setOnItemSelectedListener(new YearFromSelectedListener(this));
        spinnerTo.setOnItemSelectedListener(new YearToSelectedListener(this, spinnerFrom));
        // OK applies the range and refreshes through ApplyYearClickListener; Cancel does nothing
        // beyond closing the dialog.
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.year_dialog_title)
                .setView(rootView)
                .setPositiveButton(R.string.price_dialog_ok, new ApplyYearClickListener(this, spinnerFrom, spinnerTo, featureAdapter))
                .setNegativeButton(R.string.price_dialog_cancel, new NoOpClickListener())
                .create();
    }

    @Override
    public void onDialogShown(Dialog dialog) {
        if (this.yearRange != null) {
            // The bounds are narrowed before positions are computed, because positionOf counts
            // from the adapter's current maxYear: with from F and to T, the from-list tops out at
            // T, so F sits at position T-F+1.
            this.fromAdapter.setMaxYear(this.yearRange.to);
            this.toAdapter.setMinYear(this.yearRange.from);
            ((Spinner) dialog.findViewById(R.id.year_from)).setSelection(this.fromAdapter.positionOf(this.yearRange.from));
            ((Spinner) dialog.findViewById(R.id.year_to)).setSelection(this.toAdapter.positionOf(this.yearRange.to));
        } else {
            ((Spinner) dialog.findViewById(R.id.year_from)).setSelection(0);
            ((Spinner) dialog.findViewById(R.id.year_to)).setSelection(0);
        }
    }
}
