/*
 * Closes SelectModelActivity with the tapped model as its result. The row position is looked up in
 * the activity's adapter, and the ModelItem goes back in a RESULT_OK intent.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import ru.yandex.auto.SelectModelActivity;

/**
 * A tap on a model row returns that model, "any model" included, in the extra "model".
 */
public class SelectModelItemListener implements AdapterView.OnItemClickListener {
    final SelectModelActivity activity;

    public SelectModelItemListener(final SelectModelActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used as an index into the activity's adapter, so the list must be backed by
        // that adapter for the row and the model to match.
        ModelItem model = SelectModelActivity.getAdapter(activity).getModel(position);
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("model", model));
        activity.finish();
    }
}
