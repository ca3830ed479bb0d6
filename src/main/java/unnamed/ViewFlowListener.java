/*
 * Adds scroll offsets and flow-attach notification to ViewFlowCallback.
 */
package unnamed;

import ru.yandex.auto.ui.viewflow.ViewFlow;

public interface ViewFlowListener extends ViewFlowCallback {
	public void onScrolled(int h, int v);
	public void onFlowAttached(ViewFlow flow);
}
