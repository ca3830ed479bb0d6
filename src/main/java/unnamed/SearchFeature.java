/*
 * Shared row behavior for a search option. attach finds the title, subtitle and clear button in
 * the row view, and refresh redraws them from getTitle and getSubtitle. A non-empty subtitle
 * counts as a chosen value: it shows the subtitle and the clear button and makes the row open the
 * feature on click.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import ru.yandex.auto.R;

/**
 * dialogId is the id of the feature's dialog. ClearClickListener removes that dialog when the id
 * is above 0.
 */
public abstract class SearchFeature extends FeatureItem {
	protected TextView titleView;
	protected TextView subtitleView;
	protected ImageButton clearButton;
	public final int dialogId;

	public SearchFeature(int dialogId) {
		this.dialogId = dialogId;
	}

	@Override
	public void attach(View view, Activity activity) {
		super.attach(view, activity);
		// attach accepts a null view; then the child views stay unset and refresh does nothing.
		if (view != null) {
			titleView = (TextView) view.findViewById(android.R.id.text1);
			subtitleView = (TextView) view.findViewById(android.R.id.text2);
			clearButton = (ImageButton) view.findViewById(R.id.clear);
		}
	}

	@Override
	public void onDialogShown(Dialog dialog) {
	}

	@Override
	public void refresh() {
		if (view != null) {
			if (titleView != null)
				titleView.setText(getTitle());
			String subtitle = getSubtitle();
			if (subtitleView != null && subtitle != null && subtitle.length() > 0) {
				subtitleView.setVisibility(View.VISIBLE);
				subtitleView.setText(getSubtitle());
				clearButton.setVisibility(View.VISIBLE);
				if (clearButton != null) {
					clearButton.setOnClickListener(new ClearClickListener(this));
				}
				view.setClickable(true);
				view.setOnClickListener(new SearchClickListener(this));
			} else if (subtitleView != null) {
				subtitleView.setVisibility(View.GONE);
				clearButton.setVisibility(View.INVISIBLE);
				view.setClickable(false);
			}
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.search_feature_layout;
	}
}
