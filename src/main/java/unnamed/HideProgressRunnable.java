package unnamed;

import android.view.View;

/**
 * Hides the owner's progress bar after a one-second pause. An interrupt just ends the wait early.
 */
class HideProgressRunnable implements Runnable {
    final ProgressChromeClient owner;

    HideProgressRunnable(ProgressChromeClient progressChromeClient) {
        owner = progressChromeClient;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // ignored
        }
        owner.progressBar.setVisibility(View.GONE);
    }
}
