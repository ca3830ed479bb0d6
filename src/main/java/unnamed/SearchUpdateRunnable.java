/*
 * Passes the current text of the query field to the host's onQueryChanged. The text is read when
 * the runnable runs, not when it is posted, so a delayed run sees the latest edits.
 */
package unnamed;

import ru.yandex.searchlib.MainActivity;

/**
 * Передаёт текущий запрос источникам поиска.
 */
public class SearchUpdateRunnable implements Runnable {
	final MainActivity activity;

	public SearchUpdateRunnable(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		MainActivity.getHost(activity).onQueryChanged(MainActivity.getQueryEdit(activity).getText().toString());
	}
}
