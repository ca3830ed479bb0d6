package unnamed;

import ru.yandex.searchlib.MainActivity;

/**
 * Передаёт текущие элементы поиска источнику поиска.
 */
public class SearchUpdateRunnable implements Runnable {
	final MainActivity activity;

	public SearchUpdateRunnable(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		MainActivity.getSearchSource(activity).setResults(activity.getSearchItems());
	}
}
