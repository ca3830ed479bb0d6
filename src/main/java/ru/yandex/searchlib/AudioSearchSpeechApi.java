/*
 * Runs one recognition session per start() and forwards the recognizer's callbacks to
 * VoiceSearchDialog. These are readiness, volume, end of speech, a mapped error message, and
 * finally the variants together with the raw audio collected in the buffer callbacks. cancel stops
 * the session and releases the recognizer, and a later start creates a new one.
 */
package ru.yandex.searchlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import unnamed.AppStrings;
import unnamed.SpeechApi;
import unnamed.VoiceSearchDialog;

/**
 * Voice search over the device's speech recognizer. It records what the recognizer hands over of
 * the audio and passes its states, volume, variants and errors to the dialog. VoiceSearchDialog
 * creates it by name.
 */
public class AudioSearchSpeechApi extends SpeechApi implements RecognitionListener {

    private final Context context;
    private final VoiceSearchDialog dialog;
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    private SpeechRecognizer recognizer;

    public AudioSearchSpeechApi(Context context, VoiceSearchDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void start() {
        // Clears the previous session's audio before the new session starts.
        audio.reset();
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(this);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Web-search model, Russian, and at most five variants.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ru-RU");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        recognizer.startListening(intent);
    }

    @Override
    public void cancel() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        dialog.showReady();
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    /**
     * The recognizer reports about -2..10 dB; the dialog takes a step per 10 units, so the level is
     * scaled to reach its loudest step near 10 dB.
     */
    @Override
    public void onRmsChanged(float rmsdB) {
        // For example, 10 dB gives 60 and -2 dB gives -12.
        dialog.updateVolume(rmsdB * 6);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        // Appends each chunk; if the recognizer hands over none, the results carry an empty array.
        audio.write(buffer, 0, buffer.length);
    }

    @Override
    public void onEndOfSpeech() {
        dialog.showRecognizing();
    }

    @Override
    public void onError(int error) {
        int message;
        // Network, network-timeout and server errors share one message, as do no match and speech
        // timeout; any other code gets the general message.
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                message = AppStrings.voiceErrorAudio;
                break;
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
            case SpeechRecognizer.ERROR_SERVER:
                message = AppStrings.voiceErrorNetwork;
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = AppStrings.voiceErrorNoMatch;
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = AppStrings.voiceErrorBusy;
                break;
            default:
                message = AppStrings.voiceErrorOther;
        }
        dialog.onRecognitionError(message);
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> variants = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // A missing list is passed as an empty one, so the dialog never gets null.
        dialog.onRecognitionResults(audio.toByteArray(), variants != null ? variants : new ArrayList<String>());
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
