/*
 * When the adapter data changes, finds the adapter position of the view now shown and makes it the
 * flow's current index, so the same item stays in view. It then refreshes the flow's views.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;

import ru.yandex.auto.ui.viewflow.ViewFlow;

public class FlowDataObserver extends DataSetObserver {
	final ViewFlow viewFlow;
	
	public FlowDataObserver(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
	}

	@Override
	public void onChanged() {
		View child = viewFlow.getChildAt(ViewFlow.getCurrentBufferIndex(viewFlow));
		if (child != null) {
			for (int i = 0; i < ViewFlow.getFlowAdapter(viewFlow).getCount(); ++i) {
				if (child.equals(ViewFlow.getFlowAdapter(viewFlow).getItem(i))) {
					ViewFlow.setCurrentAdapterIndex(viewFlow, i);
					break;
				}
			}
		}
		
		ViewFlow.refreshViews(viewFlow);
	}

	@Override
	public void onInvalidated() {
	}
}
