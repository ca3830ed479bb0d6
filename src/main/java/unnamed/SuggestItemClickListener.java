/*
 * Writes the tapped suggestion into the activity's search line, then moves the cursor to the end.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ru.yandex.auto.SimpleSearchActivity;

/**
 * A tapped word replaces the last word of the search line; a tapped model replaces the whole line
 * with "mark model". A space follows, so the next word can be typed at once.
 */
public class SuggestItemClickListener implements AdapterView.OnItemClickListener {
    final SimpleSearchActivity activity;

    public SuggestItemClickListener(SimpleSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        String text;
        if (item instanceof ModelItem) {
            text = SuggestAdapter.getText((ModelItem) item);
        } else {
            String line = activity.searchLine.getText().toString();
            // Keeps everything up to and including the last space. For example, "audi a" plus the
            // word "a4" gives "audi a4". With no space, lastIndexOf returns -1, so the whole line
            // is replaced.
            text = line.substring(0, line.lastIndexOf(' ') + 1) + item;
        }
        activity.searchLine.setText(text + " ");
        // length() is read after setText, so the cursor lands after the trailing space.
        activity.searchLine.setSelection(activity.searchLine.length());
    }
}
