/*
 * Runnable that calls createSpeechApi on the given dialog, for posting to the UI thread.
 */
package unnamed;

class CreateSpeechApiRunnable implements Runnable {
    final VoiceSearchDialog dialog;

    CreateSpeechApiRunnable(VoiceSearchDialog voiceSearchDialog) {
        this.dialog = voiceSearchDialog;
    }

    @Override
    public void run() {
        dialog.createSpeechApi();
    }
}
