/*
 * Runnable that dismisses the given dialog, posted so the dismissal runs on the UI thread.
 */
package unnamed;

class DismissDialogRunnable implements Runnable {
    final VoiceSearchDialog dialog;

    DismissDialogRunnable(VoiceSearchDialog voiceSearchDialog) {
        this.dialog = voiceSearchDialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
