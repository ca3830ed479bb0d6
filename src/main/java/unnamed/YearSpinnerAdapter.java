/*
 * Spinner adapter that lists an any-year label followed by the years from maxYear down to minYear;
 * positionOf and yearAt convert between years and positions.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;

public class YearSpinnerAdapter extends ArrayAdapter<String> {
    private int minYear;
    private int maxYear;

    public YearSpinnerAdapter(Context context, int textViewId) {
        super(context, textViewId);
        this.minYear = 1970;
        this.maxYear = YearSearchFeature.CURRENT_YEAR;
        populateYears();
    }

    private void populateYears() {
        add(AutoApplication.getContext().getString(R.string.any_year));
        for (int year = this.maxYear; year >= this.minYear; year--) {
            add(String.valueOf(year));
        }
    }

    public void setMinYear(int year) {
        // The 1969 sentinel resets the lower bound to its default of 1970, and the list is
        // rebuilt.
        this.minYear = year == 1969 ? 1970 : year;
        clear();
        populateYears();
    }

    public void setMaxYear(int year) {
        // 1969 restores the current year as the upper bound.
        this.maxYear = year == 1969 ? YearSearchFeature.CURRENT_YEAR : year;
        clear();
        populateYears();
    }

    public int positionOf(int year) {
        if (year == 1969) {
            return 0;
        }else{
            // Position 0 is the label, so when maxYear is M, year M-k sits at position k+1;
            // minYear does not affect this.
            return (this.maxYear - year) + 1;
        }
    }

    public int yearAt(int position) {
        if (position == 0) {
            return 1969;
        }else{
            return (this.maxYear - position) + 1;
        }
    }
}
