package unnamed;

import android.view.View;

import ru.yandex.auto.SelectMarkActivity;
import ru.yandex.auto.SelectModelActivity;

/**
 * On the model selection screen, opens mark selection with 0 as its second argument, leaving the
 * model screen open.
 */
public class SelectModelMarkListener implements View.OnClickListener {
    final SelectModelActivity activity;

    public SelectModelMarkListener(final SelectModelActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        SelectMarkActivity.launch(activity, 0);
    }
}
