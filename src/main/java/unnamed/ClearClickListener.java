/*
 * Clear button handler: resets the feature, drops its cached dialog so the next show builds a new
 * one, and redraws the row.
 */
package unnamed;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
	final SearchFeature feature;
	
	ClearClickListener(SearchFeature feature) {
		this.feature = feature;
	}

	@Override
	public void onClick(View v) {
		feature.reset();
		if (feature.dialogId > 0) feature.activity.removeDialog(feature.dialogId);
		feature.refresh();
	}
}
