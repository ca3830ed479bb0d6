/*
 * Expects the clicked view's tag to be a ResultsPanel. With nothing expanded, a panel of more than
 * three items is expanded and counted, while a panel of three or fewer is ignored without any
 * refresh. With a panel already expanded, any tag click collapses it. Views are then updated and
 * the host reloaded.
 */
package unnamed;

import android.view.View;

import ru.yandex.searchlib.MainActivity;

/**
 * Раскрывает панель результатов источника по нажатию или сворачивает открытую.
 */
public class TagClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	public TagClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (MainActivity.getExpandedPanel(activity) == null) {			
			ResultsPanel tag = (ResultsPanel)v.getTag();
			if (tag.items.size() <= 3) {
				return;
			}
			MainActivity.setExpandedPanel(activity, tag);
			Statistics.getInstance(activity).countSource(tag.provider, "f");
		} else {
			MainActivity.setExpandedPanel(activity, null);
		}
		
		MainActivity.updateViews(activity);
		
		MainActivity.getHost(activity).reload();
	}
}
