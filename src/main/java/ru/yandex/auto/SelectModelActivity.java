/*
 * Shows the models of one mark, passed in the launching intent, as a list and lets the user pick
 * one. onCreate restores the SearchModel and mark from saved state or builds them fresh. It seeds
 * a ModelGroup from the cache file and starts a models request only when none was restored. The
 * activity listens to the request only between onResume and onPause, and a successful response is
 * written back to the cache before the adapter is refreshed. A RESULT_OK from a child started with
 * request code 0 is passed straight back to this activity's caller.
 */
package ru.yandex.auto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.SelectModelItemListener;
import unnamed.SelectModelMarkListener;
import unnamed.ModelListAdapter;
import unnamed.Mark;
import unnamed.ModelGroup;
import unnamed.SearchModel;
import unnamed.SearchModelListener;
import unnamed.ModelsRequest;
import unnamed.ModelsResponse;
import unnamed.CacheFiles;
import unnamed.DebugLog;

public class SelectModelActivity extends Activity implements SearchModelListener {
    /**
     * The key is the simple class name of SearchModel, so the request is saved under
     * "SearchModel".
     */
    private static final String modelRequestKey = SearchModel.class.getSimpleName();
    private Mark mark;
    private ModelListAdapter adapter = null;
    private ListView listView;
    private SearchModel<ModelsRequest, ModelsResponse> modelRequest = null;

    /**
     * Static accessor so listener classes outside this class can reach the adapter.
     */
    public static ModelListAdapter getAdapter(SelectModelActivity activity) {
        return activity.adapter;
    }

    /**
     * The caller receives the outcome in its onActivityResult under requestCode; the mark travels
     * as a parcelable extra named "mark".
     */
    public static void start(Activity activity, Mark mark, int requestCode) {
        Intent intent = new Intent(activity, SelectModelActivity.class);
        intent.putExtra("mark", mark);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.select_model_activity);
        ModelGroup modelGroup = null;
        // After recreation the running or finished request and the mark come back from the bundle,
        // so no new request is made for them.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SelectModelActivity.modelRequestKey))
                this.modelRequest = savedInstanceState.getParcelable(SelectModelActivity.modelRequestKey);
            if (savedInstanceState.containsKey("mark"))
                this.mark = savedInstanceState.<Mark>getParcelable("mark");
            if (savedInstanceState.containsKey("models"))
                modelGroup = savedInstanceState.getParcelable("models");
        }
        // A fresh launch has nothing restored, so the mark comes from the intent extra.
        if (this.mark == null)
            this.mark = getIntent().<Mark>getParcelableExtra("mark");
        // The group is rebuilt when none was restored or it belongs to another mark id; loadEntry
        // fills it from the cache so models can be listed before the network answers.
        if (modelGroup == null || this.mark.id != modelGroup.getMark().id) {
            modelGroup = new ModelGroup(this.mark);
            CacheFiles.loadEntry(modelGroup);
        }
        // Starting only when nothing was restored keeps a rotation from sending the same request
        // twice.
        if (this.modelRequest == null) {
            this.modelRequest = new SearchModel<ModelsRequest, ModelsResponse>("Models Request");
            this.modelRequest.execute(new ModelsRequest(AutoApplication.getUuid(),
                                                        this.mark.id,
                                                        modelGroup.getTitle()));
        }
        this.adapter = new ModelListAdapter(this,
                                            R.layout.select_mark_list_item,
                                            this.mark,
                                            this.modelRequest,
                                            modelGroup);
        this.listView = (ListView) findViewById(R.id.list);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new SelectModelItemListener(this));
        TextView markView = (TextView) findViewById(R.id.mark);
        markView.setText(getIntent().<Mark>getParcelableExtra("mark").name);
        markView.setOnClickListener(new SelectModelMarkListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaching the listener and then calling updateFromModel at once handles a state the
        // request reached while the activity was paused.
        this.modelRequest.setListener(this);
        updateFromModel(this.modelRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detached so the request does not call back into a paused activity.
        this.modelRequest.setListener(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        outstate.putParcelable(SelectModelActivity.modelRequestKey,
                               this.modelRequest);
        outstate.putParcelable("mark", this.mark);
    }

    @Override
    public void onModelChanged(SearchModel m) {
        updateFromModel(m);
    }

    /**
     * Only REQUEST_SUCCESS changes anything; every other state is just logged.
     */
    private void updateFromModel(SearchModel model) {
        DebugLog.debug("[YAuto:SelectModelActivity]",
                       "updateFromModel: " + model.getState());
        switch (model.getState()) {
        default:
            break;
        case REQUEST_SUCCESS:
            // The new group is keyed by the mark and the response etag, which is stored with it in
            // the cache.
            ModelGroup models = new ModelGroup(this.mark,
                                        this.modelRequest.getResult()
                                                .getEtag());
            // A status other than 200 or a missing etag is logged and the list is left as is, with
            // no cache write.
            if (this.modelRequest.getResult()
                    .getStatusCode() != 200 || this.modelRequest.getResult()
                    .getEtag() == null) {
                DebugLog.error("[YAuto:SelectModelActivity]",
                               "Models response.getHash() == " + this.modelRequest.getResult()
                                       .getEtag() + ", Response code = " + this.modelRequest.getResult()
                                       .getStatusCode());
                break;
            }
            models.setModels(this.modelRequest.getResult()
                                     .getModels());
            // Writing the cache lets the next onCreate for the same mark list these models
            // straight from loadEntry.
            CacheFiles.writeEntry(models);
            this.adapter.onSourceChanged(this.modelRequest);
            this.listView.setVisibility(View.VISIBLE);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultStatus, Intent data) {
        // Results other than RESULT_OK, and any request code but 0, are ignored.
        if (resultStatus == Activity.RESULT_OK)
            switch (requestCode) {
            default:
                break;
            case 0:
                // The child's data is passed through unchanged, so the caller of start gets the
                // same extras the child set.
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            }
    }

    @Override
    public void finish() {
        // Cancelling here means the request stops whenever the activity finishes, including after
        // a model is picked.
        this.modelRequest.cancel();
        super.finish();
    }
}
