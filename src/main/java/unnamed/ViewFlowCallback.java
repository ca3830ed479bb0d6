package unnamed;

import android.view.View;

/**
 * Hears when a ViewFlow has settled on another view.
 */
public interface ViewFlowCallback {
	/**
	 * view is the view now shown and position its adapter position.
	 */
	public void onSwitched(View view, int position);
}
