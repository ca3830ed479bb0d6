/*
 * On OK, reads both text fields from the inflated dialog view and parses them into a
 * DisplacementRange, so unparsable text becomes an empty bound. It then binds and saves the range
 * through the feature and calls refreshVisible on the adapter.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import ru.yandex.auto.R;

class DisplacementOkListener implements DialogInterface.OnClickListener {
    final DisplacementFeature feature;
    final View dialogView;
    final SearchFeatureAdapter adapter;

    DisplacementOkListener(DisplacementFeature feature, View dialogView, SearchFeatureAdapter adapter) {
        this.feature = feature;
        this.dialogView = dialogView;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        feature.bindData(new DisplacementRange(((EditText)dialogView.findViewById(R.id.displacement_from)).getText().toString(),
            ((EditText)dialogView.findViewById(R.id.displacement_to)).getText().toString()));
        adapter.refreshVisible();
    }
}
