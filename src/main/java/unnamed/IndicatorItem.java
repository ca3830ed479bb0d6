/*
 * Inflates an indicator label from a layout and adds it to the indicator with wrap-content size.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.yandex.auto.R;
import ru.yandex.auto.ui.viewflow.TextFlowIndicator;

public class IndicatorItem {
	public final View view;
	public final TextView titleView;

	public IndicatorItem(TextFlowIndicator indicator, int layoutId) {
		// Inflated with no parent, so the layout parameters are supplied when the view is added
		// below.
		view = LayoutInflater.from(indicator.getContext()).inflate(layoutId, null);
		titleView = (TextView) view.findViewById(R.id.title);
		indicator.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}
}
