/*
 * Waits 300 ms and then starts two width animations on two views together on the UI thread. It
 * hands itself to StartAnimationsRunnable, which reads these fields.
 */
package unnamed;

import android.view.View;

import ru.yandex.searchlib.MainActivity;

public class DelayedAnimationRunnable implements Runnable {
	final MainActivity activity;
	final View firstView;
	final WidthAnimation firstAnimation;
	final View secondView;
	final WidthAnimation secondAnimation;

	public DelayedAnimationRunnable(MainActivity activity, View firstView,
			WidthAnimation firstAnimation, View secondView,
			WidthAnimation secondAnimation) {
		this.activity = activity;
		this.firstView = firstView;
		this.firstAnimation = firstAnimation;
		this.secondView = secondView;
		this.secondAnimation = secondAnimation;
	}

	@Override
	public void run() {
		try {
			// This blocks whatever thread runs it, so running it on the UI thread would stall the
			// UI for 300 ms. If interrupted, the error is reported and the animations still start.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			ErrorReporter.report(e);
		}
		activity.runOnUiThread(new StartAnimationsRunnable(this));
	}
}
