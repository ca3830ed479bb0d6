/*
 * Keeps the to-year list from offering years earlier than the chosen from-year.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class YearFromSelectedListener implements AdapterView.OnItemSelectedListener {
    final YearSearchFeature feature;

    YearFromSelectedListener(YearSearchFeature feature) {
        this.feature = feature;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Choosing any year yields 1969, which setMinYear turns into 1970 and so restores the full
        // list; the to-spinner's positions stay valid because they depend only on maxYear.
        this.feature.toAdapter.setMinYear(this.feature.fromAdapter.yearAt(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
