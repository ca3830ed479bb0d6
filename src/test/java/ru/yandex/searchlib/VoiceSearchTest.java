/*
 * Drives the search screen's voice search from start to finish under Robolectric. setUp registers
 * an activity that answers RECOGNIZE_SPEECH, so the mic button has a recognizer to start. Each
 * test then clicks the mic through mic(), fires recognizer callbacks on the shadow, and checks the
 * dialog's status text, toasts, the query field, started search activities and the upload the
 * server received. Statistics counters are read by reflection and compared with values taken just
 * before the action, so counts left by earlier tests in the same process do not affect the result.
 */
package ru.yandex.searchlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ru.yandex.auto.R;
import ru.yandex.auto.StartApp;
import ru.yandex.auto.TestSupport;
import ru.yandex.common.clid.ClidService;
import stubs.SearchlibStub;

import unnamed.Statistics;
import unnamed.VoiceSearchDialog;

/** Voice search from the search screen's mic, over the device's speech recognizer (Robolectric's). */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

    /**
     * The search screen started in setUp; every helper reads views, statistics and started
     * activities through it.
     */
    private MainActivity screen;

    @BeforeClass
    public static void startStubFirst() throws Exception {
        StartApp.startStubFirst();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Binding to ClidService is answered with this component and a null binder instead of a
        // running service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClidService.class), null);
        TestSupport.startStub();
        // The device's recognizer.
        ComponentName recognizer = new ComponentName("org.example.speech", "org.example.speech.Recognize");
        // Done before SearchScreenTest.start, so the recognizer intent already resolves in the
        // shadow package manager when the screen comes up.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(recognizer, new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        screen = SearchScreenTest.start();
    }

    /** The mic: the voice dialog and the recognizer it started. */
    private ShadowSpeechRecognizer mic() {
        // Each call clicks again and returns the shadow of the newest SpeechRecognizer, so a test
        // that calls it several times always drives the latest dialog.
        screen.findViewById(R.id.mic_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VoiceSearchDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private String status() {
        // Reads the newest dialog, so this only gives the voice status while the voice dialog is
        // the latest one shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.voice_status_text)).getText().toString();
    }

    private long counter(String key) {
        // The private counters table is read by reflection; a key never incremented reads 0, so
        // for example a baseline of 0 for "v_nr" still checks as 0 + 1 after one failure.
        Hashtable<String, Long> counters = ReflectionHelpers.getField(Statistics.getInstance(screen), "counters");
        return counters.containsKey(key) ? counters.get(key) : 0;
    }

    private static Bundle results(String... variants) {
        Bundle bundle = new Bundle();
        // An empty argument list gives an empty variant list, which is the no-results case.
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(variants)));
        return bundle;
    }

    @Test
    public void recognizerDrivesTheDialog() {
        // Baselines taken before the click, since the counters persist across tests.
        long clicks = counter("v_c");
        long failures = counter("v_nr");
        ShadowSpeechRecognizer recognizer = mic();
        assertEquals(clicks + 1, counter("v_c"));
        assertEquals(screen.getString(R.string.voice_preparing), status());
        // The recognizer was started with the speech action, not with some other intent.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getLastRecognizerIntent().getAction());

        recognizer.triggerOnReadyForSpeech(new Bundle());
        assertEquals(screen.getString(R.string.voice_ready), status());
        View micImage = ShadowDialog.getLatestDialog().findViewById(R.id.voice_mic_image);
        assertEquals(View.VISIBLE, micImage.getVisibility());
        // The louder, the more opaque the mic: silence 0.3, about 10 dB the full 1.0.
        Transformation t = new Transformation();
        // Sampling at the same time 0 before and after the RMS change shows the alpha follows the
        // level, not elapsed animation time.
        micImage.getAnimation().getTransformation(0, t);
        assertEquals(0.3f, t.getAlpha(), 0.001f);
        recognizer.triggerOnRmsChanged(10f);
        micImage.getAnimation().getTransformation(0, t);
        assertEquals(1.0f, t.getAlpha(), 0.001f);

        recognizer.triggerOnEndOfSpeech();
        assertEquals(screen.getString(R.string.voice_recognizing), status());
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        // The dialog closes after the error asynchronously, so the test polls instead of asserting
        // at once.
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(screen.getString(R.string.voice_error_no_match), ShadowToast.getTextOfLatestToast());
        assertEquals(failures + 1, counter("v_nr"));
    }

    @Test
    public void variantsSearchFillOrReportNothing() throws Exception {
        long searches = counter("v_q");
        // One variant: searched at once.
        mic().triggerOnResults(results("blue car"));
        assertEquals("blue car", ((TextView) screen.findViewById(R.id.query_edit)).getText().toString());
        // The space in the variant is encoded as a plus sign in the search URL.
        assertTrue(SearchScreenTest.searchUrl(shadowOf(screen).getNextStartedActivity()).contains("text=blue+car"));
        assertEquals(searches + 1, counter("v_q"));

        // Several: a list where a row searches and the side button only fills the query.
        mic().triggerOnResults(results("red car", "red cat"));
        AlertDialog variants = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = variants.findViewById(R.id.variants_list);
        assertEquals(2, list.getAdapter().getCount());
        // Builds the row for the second variant and clicks only its side button; no activity is
        // started and v_q is not incremented.
        list.getAdapter().getView(1, null, list).findViewById(R.id.variant_button).performClick();
        assertFalse(variants.isShowing());
        assertEquals("red cat", ((TextView) screen.findViewById(R.id.query_edit)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The list dialog has closed, so a fresh mic session is needed for the row click.
        mic().triggerOnResults(results("red car", "red cat"));
        variants = (AlertDialog) ShadowDialog.getLatestDialog();
        list = variants.findViewById(R.id.variants_list);
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(SearchScreenTest.searchUrl(shadowOf(screen).getNextStartedActivity()).contains("text=red+car"));
        // Worked count: one single-variant search (+1), the side button (+0) and the row click
        // (+1) give searches + 2.
        assertEquals(searches + 2, counter("v_q"));

        // None: the toast.
        mic().triggerOnResults(results());
        assertEquals(screen.getString(R.string.voice_no_results), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioAndVariantsAreUploaded() {
        // The current upload count becomes the index of the upload this test expects.
        int before = SearchlibStub.receivedVoiceUploads().size();
        ShadowSpeechRecognizer recognizer = mic();
        byte[] pcm = {1, 2, 3, 4, 5, 6, 7, 8};
        // Robolectric's recognizer has no trigger for the audio buffers it hands over.
        RecognitionListener listener = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "speechApi");
        // Eight bytes are split into chunks of 5 and 3; the record must equal all 8 in order, so
        // chunks are concatenated in arrival order.
        listener.onBufferReceived(Arrays.copyOfRange(pcm, 0, 5));
        listener.onBufferReceived(Arrays.copyOfRange(pcm, 5, 8));
        recognizer.triggerOnResults(results("red car", "red cat"));
        TestSupport.await(() -> SearchlibStub.receivedVoiceUploads().size() > before);
        Map<String, SearchlibStub.Part> upload = SearchlibStub.receivedVoiceUploads().get(before);
        assertEquals("audio/pcm", upload.get("record").contentType);
        assertTrue(Arrays.equals(pcm, upload.get("record").body));
        // Every variant, including the last, is followed by a newline.
        assertEquals("red car\nred cat\n", upload.get("transcripts").text());
        assertEquals("ru-Ru", upload.get("lang").text());
        assertEquals("audio/pcm", upload.get("recordtype").text());
        // The uuid form field must equal the value the server recorded under "?uuid".
        assertEquals(upload.get("?uuid").text(), upload.get("uuid").text());
    }
}
