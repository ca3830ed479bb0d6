/*
 * Handles the price dialog's OK button. It reads both text fields and the spinner position from
 * the dialog view and turns them into a CurrencyAmount for the feature.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import ru.yandex.auto.R;

class PriceOkListener implements DialogInterface.OnClickListener {
    final PriceFeature feature;
    final View dialogView;
    final SearchFeatureAdapter adapter;

    PriceOkListener(PriceFeature feature, View dialogView, SearchFeatureAdapter adapter) {
        this.feature = feature;
        this.dialogView = dialogView;
        this.adapter = adapter;
    }

    /**
     * Builds the amount from both fields, which normalises or blanks them, and the chosen
     * currency. It persists the amount, then refreshes the visible rows.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        feature.bindData(new CurrencyAmount(((EditText) dialogView.findViewById(R.id.price_from)).getText().toString(),
            ((EditText) dialogView.findViewById(R.id.price_to)).getText().toString(),
            ((Spinner) dialogView.findViewById(R.id.price_currency)).getSelectedItemPosition()));
        // This must follow bindData, because the refreshed rows read the feature's new value for
        // their subtitles.
        adapter.refreshVisible();
    }
}
