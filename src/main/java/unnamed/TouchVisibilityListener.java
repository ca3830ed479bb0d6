/*
 * ACTION_MOVE leaves the indicator and overlay as they are, and any action other than DOWN or
 * MOVE, such as UP or CANCEL, hides them. Returning false leaves the touch unconsumed, so the
 * view's own click handling still runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Показывает отметки строки при касании и прячет их, когда касание
 * заканчивается.
 */
public class TouchVisibilityListener implements View.OnTouchListener {
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.findViewById(ViewIds.touch_indicator).setVisibility(View.VISIBLE);
			v.findViewById(ViewIds.touch_overlay).setVisibility(View.VISIBLE);
		} else if (event.getAction() != MotionEvent.ACTION_MOVE) {
			v.findViewById(ViewIds.touch_indicator).setVisibility(View.INVISIBLE);
			v.findViewById(ViewIds.touch_overlay).setVisibility(View.INVISIBLE);
		}
		return false;
	}
}
