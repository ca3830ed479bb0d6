package unnamed;

import android.view.View;

/**
 * Hides the owner's progress bar; posted with a one-second delay to the UI thread's handler.
 */
class HideProgressRunnable implements Runnable {
    final ProgressChromeClient owner;

    HideProgressRunnable(ProgressChromeClient progressChromeClient) {
        owner = progressChromeClient;
    }

    @Override
    public void run() {
        owner.progressBar.setVisibility(View.GONE);
    }
}
