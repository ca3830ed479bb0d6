/*
 * Shows the given string resource as a long toast and then dismisses the voice dialog.
 * onRecognitionError posts it so both steps run on the UI thread.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

class ShowErrorToastRunnable implements Runnable {
    final VoiceSearchDialog dialog;
    final Context context;
    final int messageRes;

    ShowErrorToastRunnable(VoiceSearchDialog voiceSearchDialog, Context ctx, int resId) {
        this.dialog = voiceSearchDialog;
        this.context = ctx;
        this.messageRes = resId;
    }

    @Override
    public void run() {
        Toast.makeText(context, messageRes, Toast.LENGTH_LONG).show();
        dialog.dismiss();
    }
}
