/*
 * Dialog that runs a voice query: on start it shows a preparing state and loads a speech engine
 * class by name, passing this dialog to it. Results arrive through onRecognitionResults or
 * onRecognitionError. One result becomes the query and starts a search, several open a second
 * dialog that lists them, and none shows a toast. showReady, showRecognizing and updateVolume
 * change the on-screen state.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Constructor;
import java.util.List;

import ru.yandex.searchlib.BaseSearchActivity;

public class VoiceSearchDialog extends Dialog implements View.OnClickListener {
    BaseSearchActivity searchActivity;
    private SpeechApi speechApi;
    private AudioRecord audioRecord;
    private ImageView imageView;
    private Button cancelButton;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Mic image opacities, from index 0 (used when ready) up to the loudest bucket, 7;
     * updateVolume picks an index into this array.
     */
    private float[] levels;
    AlertDialog variantsDialog;

    public VoiceSearchDialog(BaseSearchActivity baseSearchActivity) {
        super(baseSearchActivity);
        this.levels = new float[]{0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f};
        searchActivity = baseSearchActivity;
        // Must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.voiceSearchDialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        cancelButton = (Button) findViewById(ViewIds.cancelButton);
        cancelButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(ViewIds.progressBar);
        imageView = (ImageView) findViewById(ViewIds.micImage);
        textView = (TextView) findViewById(ViewIds.statusText);
    }

    // Record the user's speech.
    @Override
    protected void onStart() {
        showPreparing();
        startSpeech();
    }

    @Override
    protected void onStop() {
        // Cancelling the engine on stop ends recognition when the dialog goes away. Any error here
        // is reported instead of thrown.
        super.onStop();

        try {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            if (speechApi != null) {
                speechApi.cancel();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) { // press cancel button
            if (speechApi != null) {
                speechApi.cancel();
            }
            dismiss();
        }
    }

    public void startSpeech() {
        // When voice search is unsupported, only a short toast appears and the dialog stays open.
        if (ErrorReporter.isVoiceSearchSupported(searchActivity)) {
            // runOnUiThread runs the engine creation at once if already on the UI thread, or posts
            // it otherwise.
            searchActivity.runOnUiThread(new CreateSpeechApiRunnable(this));
        } else {
            Toast.makeText(searchActivity, "Not supported", Toast.LENGTH_SHORT).show();
        }
    }

    public void createSpeechApi() {
        try {
            // The engine class must have a public constructor taking a Context and this dialog.
            // Any failure is reported, and start is skipped while speechApi is null.
            Class<?> clazz = Class.forName("ru.yandex.searchlib.AudioSearchSpeechApi");
            Constructor<?> ctor = clazz.getConstructor(new Class[]{Context.class, VoiceSearchDialog.class});
            speechApi = (SpeechApi) ctor.newInstance(new Object[]{searchActivity, this});
        } catch (ClassNotFoundException e) {
            ErrorReporter.report(e);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        if (speechApi != null) {
            speechApi.start();
        }
    }

    public void onRecognitionResults(byte[] audioData, List<String> variants) {
        // The audio and all variants are uploaded before any branching, so even an empty result is
        // sent.
        RequestUtils.uploadVoiceData(searchActivity, audioData, variants);

        if (variants.size() > 0) {
            if (variants.size() == 1) {
                // It's got the query.
                searchActivity.setActiveDialog(null);
                searchActivity.setQuery(variants.get(0));
                searchActivity.startSearch();
                Statistics.getInstance(searchActivity).count("v_q");
            } else {
                // With several variants, this dialog is dismissed first, and the list dialog is
                // registered as the activity's active dialog so the row listeners can clear it on
                // selection.
                dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(searchActivity);
                LayoutInflater layoutInflater = LayoutInflater.from(searchActivity);
                View view = layoutInflater.inflate(LayoutIds.variantsList, null);
                ListView listView = (ListView) view.findViewById(ViewIds.variantsList);
                listView.setAdapter(new VariantsAdapter(this, searchActivity,
                        LayoutIds.variantItem, variants, layoutInflater));
                builder.setTitle(AppStrings.variantsTitle);
                builder.setInverseBackgroundForced(true);
                builder.setView(view);
                variantsDialog = builder.create();
                searchActivity.setActiveDialog(variantsDialog);
                variantsDialog.show();
            }
        } else {
            Toast.makeText(searchActivity, AppStrings.noResults, Toast.LENGTH_LONG).show();
            Statistics.getInstance(searchActivity).count("v_nr");
        }
        // Dismissal is posted for every outcome, so after a multi-variant result dismiss runs a
        // second time.
        searchActivity.runOnUiThread(new DismissDialogRunnable(this));
    }

    /**
     * An error counts as a "v_nr" event, like an empty result. A long toast with the given string
     * resource is then shown, and the dialog is dismissed on the UI thread.
     */
    public void onRecognitionError(int resourceId) {
        Statistics.getInstance(searchActivity).count("v_nr");
        Context context = getContext();
        searchActivity.runOnUiThread(new ShowErrorToastRunnable(this, context, resourceId));
    }

    public void showRecognizing() {
        textView.setText(AppStrings.recognizing);
        imageView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        setMicAlpha(0.0f);
    }

    public void showPreparing() {
        textView.setText(AppStrings.preparing);
        imageView.setVisibility(View.INVISIBLE);
        setMicAlpha(0.0f);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void showReady() {
        textView.setText(AppStrings.ready);
        imageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        setMicAlpha(levels[0]);
    }

    /**
     * Levels fall into buckets of ten: 0 or below gives index 0, 0.5 gives 1, and 25 gives 3
     * (floor of 2.5 is 2, plus 1). Anything of 60 or more is capped at index 7, full opacity.
     */
    public void updateVolume(float level) {
        int adjustedLevel = 0;
        if (level > 0) {
            adjustedLevel = (int) Math.floor(level / 10.0f) + 1;
        }
        if (adjustedLevel >= levels.length) {
            adjustedLevel = levels.length - 1;
        }
        setMicAlpha(levels[adjustedLevel]);
    }

    private void setMicAlpha(float alpha) {
        // A zero-length animation with equal start and end alpha and fillAfter set holds the image
        // at that opacity after it ends.
        AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
        animation.setDuration(0);
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
    }
}
