/*
 * On click, moves the indicator's flow back to the previous view, and does nothing while no flow
 * is attached.
 */
package unnamed;

import android.view.View;

import ru.yandex.auto.ui.viewflow.TextFlowIndicator;

public class PrevClickListener implements View.OnClickListener {

	final TextFlowIndicator indicator;
	
	public PrevClickListener(TextFlowIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onClick(View v) {
		if (TextFlowIndicator.getViewFlow(indicator) != null)
			TextFlowIndicator.getViewFlow(indicator).showPrevious();
	}
}
