/*
 * Limits the from-year list to years up to the chosen to-year while keeping the user's from-year
 * selected.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class YearToSelectedListener implements AdapterView.OnItemSelectedListener {
    final YearSearchFeature feature;
    final Spinner fromSpinner;

    YearToSelectedListener(YearSearchFeature feature, Spinner fromSpinner) {
        this.feature = feature;
        this.fromSpinner = fromSpinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The from-year is read before the rebuild because setMaxYear shifts every position: with
        // maxYear M, year M-2 moves from position 3 to position 2 once maxYear becomes M-1.
        final int fromYear = this.feature.fromAdapter.yearAt(this.fromSpinner.getSelectedItemPosition());
        this.feature.fromAdapter.setMaxYear(this.feature.toAdapter.yearAt(position));
        this.fromSpinner.setSelection(this.feature.fromAdapter.positionOf(fromYear));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
