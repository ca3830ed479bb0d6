/*
 * Positive-button handler for the year dialog: it turns both spinners' selected positions into
 * years, stores the resulting range on the feature and refreshes the visible list.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Spinner;

class ApplyYearClickListener implements DialogInterface.OnClickListener {
    final YearSearchFeature feature;
    final Spinner fromSpinner;
    final Spinner toSpinner;
    final SearchFeatureAdapter adapter;

    ApplyYearClickListener(YearSearchFeature feature, Spinner fromSpinner, Spinner toSpinner, SearchFeatureAdapter adapter) {
        this.feature = feature;
        this.fromSpinner = fromSpinner;
        this.toSpinner = toSpinner;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // yearAt maps position 0 to the 1969 any-year sentinel, so a bound left unset in the
        // dialog stays unset in the stored range.
        final int from = this.feature.fromAdapter.yearAt(this.fromSpinner.getSelectedItemPosition());
        final int to = this.feature.toAdapter.yearAt(this.toSpinner.getSelectedItemPosition());
        this.feature.bindData(new YearRange(from, to));
        this.adapter.refreshVisible();
    }
}
