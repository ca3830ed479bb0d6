package unnamed;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
	final SearchFeature feature;
	
	SearchClickListener(SearchFeature feature) {
		this.feature = feature;
	}

	/**
	 * A click on the row passes the feature's activity to open().
	 */
	@Override
	public void onClick(View v) {
		feature.open(feature.activity);
	}
}
