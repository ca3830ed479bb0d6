package unnamed;

import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Mirrors page load progress in a progress bar.
 */
public class ProgressChromeClient extends WebChromeClient {
    final ProgressBar progressBar;
    final Handler handler;

    public ProgressChromeClient(ProgressBar _progressBar, Handler _handler) {
        progressBar = _progressBar;
        handler = _handler;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // At 100 the hiding is posted to the handler, to run a second later. Any other value sets
        // the progress and makes the bar visible again.
        if (newProgress == 100) {
            handler.postDelayed(new HideProgressRunnable(this), 1000);
        }
        else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
