/*
 * Shows three titles from an ItemSource around the flow's current position and keeps them in step
 * with the ViewFlow it is attached to. The flow calls onFlowAttached, then onSwitched after each
 * switch and onScrolled while dragging. These callbacks and the two setters all lead to
 * showTitles, which draws nothing until both an adapter and the layouts exist.
 */
package ru.yandex.auto.ui.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.IndicatorItem;
import unnamed.ItemSource;
import unnamed.NextClickListener;
import unnamed.PrevClickListener;
import unnamed.ViewFlowListener;

/**
 * Title strip of a ViewFlow: the previous page's title at the left, the current one in the
 * middle and the next one at the right. The two triangles move the flow a page back or on.
 */
public class TextFlowIndicator extends FrameLayout implements ViewFlowListener {
	private ViewFlow viewFlow;
	private ItemSource titleAdapter;
	private IndicatorItem leftItem;
	private IndicatorItem centerItem;
	private IndicatorItem rightItem;
	/** Position whose titles are shown, -1 before the flow reports one. */
	private int position = -1;

	public TextFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static ViewFlow getViewFlow(TextFlowIndicator indicator) {
		return indicator.viewFlow;
	}

	public void setTitleAdapter(ItemSource titleAdapter) {
		this.titleAdapter = titleAdapter;
		// Redraws the last reported position, so it does not matter in which order
		// setTitleAdapter, setTitleLayouts and the flow's first report arrive.
		showTitles(position);
	}

	public void setTriangles(View left, View right) {
		left.setOnClickListener(new PrevClickListener(this));
		right.setOnClickListener(new NextClickListener(this));
	}

	/**
	 * Each layout must hold a TextView R.id.title.
	 */
	public void setTitleLayouts(int leftLayout, int centerLayout, int rightLayout) {
		// Clears earlier title views, so calling this again replaces them instead of stacking
		// them.
		removeAllViews();
		leftItem = addItem(leftLayout, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		centerItem = addItem(centerLayout, Gravity.CENTER);
		rightItem = addItem(rightLayout, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		showTitles(position);
	}

	private IndicatorItem addItem(int layout, int gravity) {
		// The item's view must carry FrameLayout.LayoutParams, or the cast below fails.
		IndicatorItem item = new IndicatorItem(this, layout);
		((FrameLayout.LayoutParams) item.view.getLayoutParams()).gravity = gravity;
		return item;
	}

	@Override
	public void onFlowAttached(ViewFlow flow) {
		viewFlow = flow;
	}

	@Override
	public void onSwitched(View view, int position) {
		showTitles(position);
	}

	/**
	 * While the flow is dragged, the titles follow the page that covers most of it.
	 */
	@Override
	public void onScrolled(int h, int v) {
		int width = viewFlow == null ? 0 : viewFlow.getWidth();
		if (width > 0) {
			// Rounds the scroll to the nearest page: width 480 and h 2640 give (2640 + 240) / 480
			// = 6.
			showTitles((h + width / 2) / width);
		}
	}

	private void showTitles(int position) {
		// The position is kept even when nothing can be drawn yet, so the setters can draw it
		// later.
		this.position = position;
		if (titleAdapter == null || centerItem == null || position < 0) {
			return;
		}
		setTitle(leftItem, position - 1);
		setTitle(centerItem, position);
		setTitle(rightItem, position + 1);
	}

	private void setTitle(IndicatorItem item, int position) {
		// Out-of-range neighbours, such as the left of page 0 or the right of the last page, get
		// an empty title.
		item.titleView.setText(position >= 0 && position < titleAdapter.getCount()
				? titleAdapter.getTitle(position) : "");
	}
}
