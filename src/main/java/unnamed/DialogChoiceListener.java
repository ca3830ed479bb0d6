package unnamed;

import android.content.DialogInterface;

/**
 * A pick in a DialogFeature's list stores it, closes the dialog and refreshes the visible rows.
 */
class DialogChoiceListener implements DialogInterface.OnClickListener {
    final DialogFeature feature;
    final SearchFeatureAdapter adapter;

    DialogChoiceListener(DialogFeature feature, SearchFeatureAdapter adapter) {
        this.feature = feature;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        feature.bindData(new DialogFeature.Selection(which));
        dialog.dismiss();
        adapter.refreshVisible();
    }
}
