/*
 * Refreshes the main activity's views on every touch of the scroll view. It returns false, so the
 * scroll view still receives and handles the touch itself.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import ru.yandex.searchlib.MainActivity;

public class ScrollTouchListener implements View.OnTouchListener {
	final MainActivity activity;

	public ScrollTouchListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		DebugLog.debug("[YSearchLib:MainActivity]", "Scroll View - on Touch");
		MainActivity.updateViews(activity);
		return false;
	}
}
