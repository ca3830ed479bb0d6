package unnamed;

import android.view.View;

/**
 * A row click toggles the checkbox through open() with the feature's activity.
 */
class CheckBoxClickHandler implements View.OnClickListener {
    final CheckBoxFeature feature;

    CheckBoxClickHandler(CheckBoxFeature feature) {
        this.feature = feature;
    }

    @Override
    public void onClick(View v) {
        feature.open(feature.activity);
    }
}
