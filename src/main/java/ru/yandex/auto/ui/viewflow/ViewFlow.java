/*
 * Pages through an adapter's views horizontally, keeping at most three of them as children and
 * scrolling the flow by whole widths. resetBuffer loads the views around a position and scrolls to
 * the current one. A drag, showNext or showPrevious ends in snapToScreen, which starts the
 * Scroller; computeScroll drives it, and once it stops, postViewSwitched shifts the buffer by one
 * view and tells the indicator. loadedViews and the child list always hold the same views in the
 * same order, because onLayout places children left to right in that order and all scroll math
 * uses buffer index times width.
 */
package ru.yandex.auto.ui.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

import unnamed.CompatReflection;
import unnamed.FlowDataObserver;
import unnamed.FlowLayoutListener;
import unnamed.ViewFlowListener;

/**
 * Horizontal pager: one adapter view fills the width, swiped or moved by showNext/showPrevious.
 * Only the current view and one view on each side are children (the buffer); the buffer index of
 * the current view is currentBufferIndex and its adapter position currentAdapterIndex.
 */
public class ViewFlow extends AdapterView<Adapter> {
	/**
	 * Fling speed in pixels per second past which a lift moves a view even when less than half of
	 * it shows.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int SIDE_BUFFER = 1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	/**
	 * Mirror of the children, leftmost first, so views can be dropped from either end.
	 */
	private final LinkedList<View> loadedViews = new LinkedList<View>();
	private Adapter adapter;
	private int currentAdapterIndex;
	private int currentBufferIndex;
	/** Buffer index a running snap ends on, -1 when none runs. */
	private int nextScreen = -1;
	/**
	 * Position selected again by the layout listener when setSelection ran before the flow had a
	 * width.
	 */
	private int initialPosition;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchState = TOUCH_STATE_REST;
	private float lastMotionX;
	private final int touchSlop;
	private final int maximumVelocity;
	private ViewFlowListener indicator;
	private FlowDataObserver dataObserver;
	/** Selects initialPosition once the first layout has given the flow its width. */
	private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new FlowLayoutListener(this);

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		// When this is not above 0, lifts compute velocity without a cap.
		maximumVelocity = CompatReflection.getMaximumFlingVelocity(configuration);
	}

	public static int getCurrentBufferIndex(ViewFlow flow) {
		return flow.currentBufferIndex;
	}

	public static Adapter getFlowAdapter(ViewFlow flow) {
		return flow.adapter;
	}

	public static void setCurrentAdapterIndex(ViewFlow flow, int index) {
		flow.currentAdapterIndex = index;
	}

	/**
	 * Reloads the buffer around the current adapter position.
	 */
	public static void refreshViews(ViewFlow flow) {
		flow.resetBuffer(flow.currentAdapterIndex);
	}

	public static ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(ViewFlow flow) {
		return flow.globalLayoutListener;
	}

	public static int getInitialPosition(ViewFlow flow) {
		return flow.initialPosition;
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The old adapter's observer is removed, so its changes no longer reach this flow.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			dataObserver = new FlowDataObserver(this);
			adapter.registerDataSetObserver(dataObserver);
		}
		// A new adapter always starts at its first view.
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		// Null while the buffer is empty, for example before any adapter is set.
		return currentBufferIndex < loadedViews.size() ? loadedViews.get(currentBufferIndex) : null;
	}

	/**
	 * Shows the view at the adapter position at once. Before the first layout the position is also
	 * kept and selected again by the layout listener, when the width is known.
	 */
	@Override
	public void setSelection(int position) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// Stops any running snap, so its end cannot shift the buffer built below.
		scroller.forceFinished(true);
		nextScreen = -1;
		if (getWidth() == 0) {
			initialPosition = position;
			// Removed before being added, so the listener is registered once even if setSelection
			// runs several times before layout.
			getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
			getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
		}
		// Clamped to the adapter: 7 with 5 items shows position 4, and -2 shows position 0.
		resetBuffer(Math.max(0, Math.min(position, adapter.getCount() - 1)));
		if (indicator != null) {
			indicator.onSwitched(getSelectedView(), currentAdapterIndex);
		}
	}

	public void setFlowIndicator(ViewFlowListener indicator) {
		this.indicator = indicator;
		indicator.onFlowAttached(this);
		// The indicator gets the current state at once, without waiting for a switch.
		indicator.onSwitched(getSelectedView(), currentAdapterIndex);
	}

	public void showNext() {
		if (adapter != null && currentAdapterIndex < adapter.getCount() - 1) {
			// Moves one buffer step only; the buffer itself is shifted when the snap ends.
			snapToScreen(currentBufferIndex + 1);
		}
	}

	public void showPrevious() {
		if (adapter != null && currentAdapterIndex > 0) {
			snapToScreen(currentBufferIndex - 1);
		}
	}

	/**
	 * Loads the views from SIDE_BUFFER before to SIDE_BUFFER after the position.
	 */
	private void resetBuffer(int position) {
		// Drops every child and then rebuilds. With 5 views, position 0 loads 0 and 1 with
		// currentBufferIndex 0; position 2 loads 1, 2 and 3 with index 1; position 4 loads 3 and 4
		// with index 1.
		removeAllViewsInLayout();
		loadedViews.clear();
		currentAdapterIndex = position;
		if (adapter == null) {
			return;
		}
		int last = Math.min(adapter.getCount() - 1, position + SIDE_BUFFER);
		for (int i = Math.max(0, position - SIDE_BUFFER); i <= last; i++) {
			if (i == position) {
				currentBufferIndex = loadedViews.size();
			}
			loadedViews.addLast(addChild(i, true));
		}
		requestLayout();
		// Scrolls to the current view at once; with width 0 this stays at 0.
		scrollTo(currentBufferIndex * getWidth(), 0);
	}

	private View addChild(int position, boolean atEnd) {
		View child = adapter.getView(position, null, this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// Index -1 appends and 0 prepends, matching addLast and addFirst on loadedViews; the
		// in-layout add does not request a layout itself.
		addViewInLayout(child, atEnd ? -1 : 0, params, true);
		return child;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured to exactly the flow's size, which the width-based scroll math
		// relies on.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Layout moves the scroll to the current view only when no snap or drag runs, so it cannot
		// interrupt one.
		if (nextScreen == -1 && touchState == TOUCH_STATE_REST) {
			scrollTo(currentBufferIndex * (r - l), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a horizontal drag is taken from the children.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastMotionX = ev.getX();
				// A down during a running snap is taken at once, so the user can catch the moving
				// flow.
				touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
					touchState = TOUCH_STATE_SCROLLING;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchState = TOUCH_STATE_REST;
				break;
		}
		if (touchState == TOUCH_STATE_SCROLLING) {
			trackVelocity(ev);
		}
		// Returning true takes the rest of the gesture away from the child.
		return touchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				lastMotionX = ev.getX();
				touchState = TOUCH_STATE_REST;
				break;
			case MotionEvent.ACTION_MOVE: {
				// Positive when the finger moves left, which scrolls toward the next view.
				int deltaX = (int) (lastMotionX - ev.getX());
				if (touchState != TOUCH_STATE_SCROLLING && Math.abs(deltaX) > touchSlop) {
					touchState = TOUCH_STATE_SCROLLING;
				}
				if (touchState == TOUCH_STATE_SCROLLING) {
					lastMotionX = ev.getX();
					// The drag stops at the first and the last loaded view.
					int maxX = (getChildCount() - 1) * getWidth();
					scrollTo(Math.max(0, Math.min(maxX, getScrollX() + deltaX)), 0);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				if (touchState == TOUCH_STATE_SCROLLING) {
					// Velocity in pixels per second, capped when the device's maximum is known.
					if (maximumVelocity > 0) {
						CompatReflection.computeCurrentVelocity(velocityTracker, 1000, maximumVelocity);
					} else {
						velocityTracker.computeCurrentVelocity(1000);
					}
					int velocityX = (int) velocityTracker.getXVelocity();
					// A fast swipe right moves to the previous view and a fast swipe left to the
					// next one, if that view is loaded. A slower lift snaps to the view that
					// covers most of the flow.
					if (velocityX > SNAP_VELOCITY && currentBufferIndex > 0) {
						snapToScreen(currentBufferIndex - 1);
					} else if (velocityX < -SNAP_VELOCITY && currentBufferIndex < getChildCount() - 1) {
						snapToScreen(currentBufferIndex + 1);
					} else {
						snapToDestination();
					}
				}
				// The tracker is recycled after every gesture and obtained again by trackVelocity.
				endTouch();
				break;
			case MotionEvent.ACTION_CANCEL:
				snapToDestination();
				endTouch();
				break;
		}
		return true;
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	private void endTouch() {
		touchState = TOUCH_STATE_REST;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Snaps to the view that covers most of the flow.
	 */
	private void snapToDestination() {
		int width = getWidth();
		if (width > 0) {
			// Picks the nearest view: width 480 and scroll 700 give (700 + 240) / 480 = 1.
			snapToScreen((getScrollX() + width / 2) / width);
		}
	}

	private void snapToScreen(int bufferIndex) {
		// Clamped to the loaded views. The duration is 2 ms per pixel, so a full 480 px move takes
		// 960 ms.
		nextScreen = Math.max(0, Math.min(bufferIndex, getChildCount() - 1));
		int delta = nextScreen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (nextScreen != -1) {
			// Only the sign is used, since postViewSwitched always moves by one view; a snap back
			// to the same view ends without a switch.
			int direction = nextScreen - currentBufferIndex;
			nextScreen = -1;
			if (direction != 0) {
				postViewSwitched(direction);
			}
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		// For example, buffer index 1, adapter index 5, width 480 and scroll 480 report 480 + 4 *
		// 480 = 2400, which is page 5.
		if (indicator != null) {
			// Reported as the scroll over all adapter views, not just the loaded ones.
			indicator.onScrolled(h + (currentAdapterIndex - currentBufferIndex) * getWidth(), v);
		}
	}

	/**
	 * Moves the current view one step and shifts the buffer: the view that falls out of it is
	 * removed and the next one on the far side is loaded.
	 */
	private void postViewSwitched(int direction) {
		// Going forward from adapter 2 to 3 with 10 views, the buffer 1, 2, 3 loses 1 and gains 4,
		// and currentBufferIndex goes 1, 2 and back to 1. Near the edges nothing is removed or
		// added, so moving from 0 to 1 only appends 2.
		int count = adapter.getCount();
		if (direction > 0) {
			currentAdapterIndex++;
			currentBufferIndex++;
			if (currentAdapterIndex > SIDE_BUFFER) {
				removeViewInLayout(loadedViews.removeFirst());
				currentBufferIndex--;
			}
			if (currentAdapterIndex + SIDE_BUFFER < count) {
				loadedViews.addLast(addChild(currentAdapterIndex + SIDE_BUFFER, true));
			}
		} else {
			currentAdapterIndex--;
			currentBufferIndex--;
			// Going backward, the rightmost view is dropped only if the buffer held one beyond the
			// new current plus one. A view is put at the left only if one exists before it, and
			// prepending raises currentBufferIndex by one.
			if (currentAdapterIndex + SIDE_BUFFER < count - 1) {
				removeViewInLayout(loadedViews.removeLast());
			}
			if (currentAdapterIndex - SIDE_BUFFER >= 0) {
				loadedViews.addFirst(addChild(currentAdapterIndex - SIDE_BUFFER, false));
				currentBufferIndex++;
			}
		}
		requestLayout();
		// The scroll is set to the new index at once, so the visible view does not jump while the
		// buffer shifts.
		scrollTo(currentBufferIndex * getWidth(), 0);
		if (indicator != null) {
			indicator.onSwitched(getSelectedView(), currentAdapterIndex);
		}
	}
}
