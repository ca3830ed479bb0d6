/*
 * Starts both width animations of its DelayedAnimationRunnable, first then second, on the thread
 * that runs it. That is the UI thread when it is posted through runOnUiThread.
 */
package unnamed;

class StartAnimationsRunnable implements Runnable {
	final DelayedAnimationRunnable parent;

	StartAnimationsRunnable(DelayedAnimationRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.firstView.startAnimation(parent.firstAnimation);
		parent.secondView.startAnimation(parent.secondAnimation);
	}
}
