package unnamed;

import android.content.DialogInterface;

import ru.yandex.auto.SearchActivity;

/**
 * Logs when a dialog on the search screen is cancelled and cancels the search model, if one
 * exists.
 */
public class SearchCancelListener implements DialogInterface.OnCancelListener {
    final SearchActivity activity;

    public SearchCancelListener(final SearchActivity a) {
        activity = a;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DebugLog.info("[YAuto:SearchActivity]", "dialog cancel has been invoked");
        // The model is read twice, once for the check and once for the call, and a null model is
        // skipped instead of throwing.
        if (SearchActivity.getSearchModel(activity) != null) {
            SearchActivity.getSearchModel(activity).cancel();
        }
    }
}
