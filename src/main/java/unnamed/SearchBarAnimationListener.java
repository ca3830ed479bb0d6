/*
 * Refreshes the main activity's views once the attached search bar animation finishes. The start
 * and repeat callbacks do nothing.
 */
package unnamed;

import android.view.animation.Animation;

import ru.yandex.searchlib.MainActivity;

public class SearchBarAnimationListener implements Animation.AnimationListener {
	final MainActivity activity;

	public SearchBarAnimationListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onAnimationStart(Animation animation) {
    }
	
	@Override
    public void onAnimationEnd(Animation animation) {
		MainActivity.updateViews(activity);
    }
	
	@Override
    public void onAnimationRepeat(Animation animation) {
    }
}
