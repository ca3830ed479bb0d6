/*
 * Persists each checkbox state change at once through the feature's bindData, so the stored
 * preference follows the view.
 */
package unnamed;

import android.widget.CompoundButton;

class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    final CheckBoxFeature feature;

    CheckedChangeHandler(CheckBoxFeature feature) {
        this.feature = feature;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        feature.bindData(isChecked);
    }
}
