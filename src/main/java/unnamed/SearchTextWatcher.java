/*
 * Reacts to every edit of the search field. It switches the screen between empty and active search
 * mode, collapses a history panel once text is typed, and schedules the search runnable with a 500
 * ms throttle. The throttle compares against a time stored in MainActivity, which changes only
 * when a search is posted immediately.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import ru.yandex.searchlib.MainActivity;
import ru.yandex.searchlib.search.history.HistorySearchProvider;

public class SearchTextWatcher implements TextWatcher {
    final MainActivity activity;

    /** Время последнего изменения текста в строке поиска. */
    long lastChangeTime;
	
	public SearchTextWatcher(MainActivity activity) {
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
		// Any edit makes the stored current query stale, so it is cleared.
		if (MainActivity.getCurrentQuery(activity) != null) {
			MainActivity.setCurrentQuery(activity, null);
		}
		
		// Search mode is entered only on the change from inactive. Further typing while active
		// leaves the icon and suggest state alone and only reschedules the search.
		if (s.length() > 0 && !MainActivity.isSearchActive(activity)) {
			MainActivity.getSearchIcon(activity).setImageResource(DrawableIds.ic_text_entered);
			MainActivity.setSearchActive(activity, true);
			MainActivity.getSuggestController(activity).show();
			MainActivity.getSuggestController(activity).update();
		} else if (s.length() == 0) {
			MainActivity.getSearchIcon(activity).setImageResource(DrawableIds.ic_text_empty);
			MainActivity.setSearchActive(activity, false);
			MainActivity.setExpandedPanel(activity, null);
			MainActivity.getSuggestController(activity).hide();
		}
		
		if (s.length() > 0 && MainActivity.getExpandedPanel(activity) != null && MainActivity.getExpandedPanel(activity).provider instanceof HistorySearchProvider) {
			MainActivity.setExpandedPanel(activity, null);
		}
		
		lastChangeTime = System.currentTimeMillis();
		// Example: with stored time 0, an edit at 1000 posts the search now and stores 1000. An
		// edit at 1200 is within 500 ms, so any queued search is removed and requeued to run at
		// 1700.
		if (lastChangeTime - MainActivity.getLastChangeTime(activity) > 500) { // Delay before search
			MainActivity.setLastChangeTime(activity, lastChangeTime);
			MainActivity.getHandler(activity).post(MainActivity.getSearchRunnable(activity));
		} else {
			MainActivity.getHandler(activity).removeCallbacks(MainActivity.getSearchRunnable(activity));
			MainActivity.getHandler(activity).postDelayed(MainActivity.getSearchRunnable(activity), 500); // Delay before search
		}
    }
}
