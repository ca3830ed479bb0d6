/*
 * Turns a downward drag at the top of the list into a refresh request. The touch handlers record
 * where a pull starts and turn its length in dp into one of four header states. A lift in the
 * release state calls prepareForRefresh and then onRefresh, which hands the work to the activity.
 * showState is the only place that changes refreshState and the header's text and progress views.
 * onRefreshComplete returns the header to idle, and no new pull is tracked while a refresh runs.
 */
package ru.yandex.auto.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ru.yandex.auto.R;

import unnamed.ActivityCallback;
import unnamed.RefreshClickListener;

/**
 * A ListView whose list, pulled down from its top and released, runs the search of its activity
 * again (ActivityCallback.refresh()). The header row tells the pull's state and stays as
 * "refreshing" until the activity calls onRefreshComplete(). While idle the header has no height.
 */
public class PullToRefreshListView extends ListView {

    /**
     * Header states kept in refreshState; TAP_TO_REFRESH is the idle state, in which both the text
     * and the progress view are hidden.
     */
    private static final int TAP_TO_REFRESH = 1;
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;

    /** The pull in dp past which a release refreshes. */
    private static final int RELEASE_DISTANCE_DP = 60;

    private final View header;
    private final TextView headerText;
    private final View headerProgress;
    private int refreshState = TAP_TO_REFRESH;
    /**
     * Y of the down event that may start a pull, or -1 when the touch began away from the top and
     * must not pull.
     */
    private float downY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        headerProgress = header.findViewById(R.id.pull_to_refresh_progress);
        header.setOnClickListener(new RefreshClickListener(this));
        // Added as a non-selectable header row, so it sits above the adapter's rows.
        addHeaderView(header, null, false);
        // Hides the header's text and progress before the first layout.
        showState(TAP_TO_REFRESH);
    }

    public static int getRefreshState(PullToRefreshListView view) {
        return view.refreshState;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A row under the finger takes the down event, so the pull is started from here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = isAtTop() ? event.getY() : -1;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = isAtTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshState != REFRESHING && downY >= 0 && isAtTop()) {
                    // Pull length in dp, so the threshold is the same on every density: with
                    // density 2, a finger 150 px below downY gives 75 dp, which is past
                    // RELEASE_DISTANCE_DP, so the header asks for release.
                    float pulled = (event.getY() - downY) / getResources().getDisplayMetrics().density;
                    if (pulled >= RELEASE_DISTANCE_DP) {
                        showState(RELEASE_TO_REFRESH);
                    } else if (pulled > 0) {
                        showState(PULL_TO_REFRESH);
                    } else {
                        // Dragging back above the start point returns the header to idle.
                        showState(TAP_TO_REFRESH);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // Only a real lift in the release state refreshes. A cancel, or a lift short of
                // the threshold, drops back to idle, and a REFRESHING header is left as it is.
                if (refreshState == RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
                    prepareForRefresh();
                    onRefresh();
                } else if (refreshState == PULL_TO_REFRESH || refreshState == RELEASE_TO_REFRESH) {
                    showState(TAP_TO_REFRESH);
                }
                break;
        }
        // The list still gets every event, so it keeps scrolling and handling taps while a pull is
        // tracked.
        return super.onTouchEvent(event);
    }

    /**
     * True when the header or first row is the topmost visible row and is not scrolled up past the
     * padding; an empty list counts as at the top.
     */
    private boolean isAtTop() {
        // The idle header has no height, so the first row may be the first visible one.
        return getFirstVisiblePosition() <= getHeaderViewsCount() && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    /**
     * Shows the header as refreshing.
     */
    public void prepareForRefresh() {
        showState(REFRESHING);
    }

    /**
     * Runs the activity's search again; it calls onRefreshComplete() when the search returns.
     */
    public void onRefresh() {
        ((ActivityCallback) getContext()).refresh();
    }

    /**
     * The refresh is over: the header goes back to idle.
     */
    public void onRefreshComplete() {
        showState(TAP_TO_REFRESH);
    }

    /**
     * Sets the state first, then its text; TAP_TO_REFRESH sets no text because the text view is
     * hidden in that state anyway.
     */
    private void showState(int state) {
        refreshState = state;
        switch (state) {
            case PULL_TO_REFRESH:
                headerText.setText(R.string.pull_to_refresh_pull);
                break;
            case RELEASE_TO_REFRESH:
                headerText.setText(R.string.pull_to_refresh_release);
                break;
            case REFRESHING:
                headerText.setText(R.string.pull_to_refresh_refreshing);
                break;
        }
        headerText.setVisibility(state == TAP_TO_REFRESH ? View.GONE : View.VISIBLE);
        headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
    }
}
