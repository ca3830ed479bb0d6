/*
 * When the attached animation ends, returns the screen to its idle search state. It hides and
 * clears the results, disables the search bar and shows it again. The start and repeat callbacks
 * do nothing.
 */
package unnamed;

import android.view.animation.Animation;

import ru.yandex.searchlib.MainActivity;

public class ResetAnimationListener implements Animation.AnimationListener {
	final MainActivity activity;

	public ResetAnimationListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onAnimationStart(Animation animation) {
    }
	
	@Override
	public void onAnimationEnd(Animation animation) {
		MainActivity.setResultsVisible(activity, false);
		MainActivity.setSearchBarEnabled(activity, false);
		MainActivity.clearResults(activity);
		MainActivity.showSearchBar(activity);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
