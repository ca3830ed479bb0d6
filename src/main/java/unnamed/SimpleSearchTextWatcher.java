/*
 * Passes the whole text of the search line to the activity's suggest model after every edit; the
 * before-change and on-change hooks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import ru.yandex.auto.SimpleSearchActivity;

/**
 * Asks for word suggestions for every change of the text search line.
 */
public class SimpleSearchTextWatcher implements TextWatcher {
    final SimpleSearchActivity activity;

    public SimpleSearchTextWatcher(SimpleSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // setText calls, such as the one in SuggestItemClickListener, also end up here, so a
        // picked suggestion starts a new suggest call.
        SimpleSearchActivity.getSuggestModel(activity).suggest(s.toString());
    }
}
