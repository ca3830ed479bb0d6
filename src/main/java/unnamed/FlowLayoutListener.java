/*
 * One-shot layout listener: after the first global layout it unregisters itself and moves the flow
 * to its initial position.
 */
package unnamed;

import android.view.ViewTreeObserver;

import ru.yandex.auto.ui.viewflow.ViewFlow;

public class FlowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ViewFlow viewFlow;

	public FlowLayoutListener(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
	}

	@Override
	public void onGlobalLayout() {
		viewFlow.getViewTreeObserver().removeGlobalOnLayoutListener(ViewFlow.getGlobalLayoutListener(viewFlow));
		viewFlow.setSelection(ViewFlow.getInitialPosition(viewFlow));
	}
}
