/*
 * Base class for a selectable option row. It holds the row view and activity passed to attach, and
 * subclasses supply the dialog, title, subtitle, layout and reset behavior. They also supply a
 * model object exchanged through bindData and getModel.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public abstract class FeatureItem {
	protected View view;
	protected Activity activity;

	public View getView() {
		return view;
	}

	public void attach(View view, Activity activity) {
		this.view = view;
		this.activity = activity;
	}

	public abstract void open(Activity activity);
	public abstract void onDialogShown(Dialog dialog);
	public abstract Dialog createDialog(Activity activity, SearchFeatureAdapter listAdapter);
	public abstract void reset();
	public abstract void refresh();
	public abstract String getTitle();
	public abstract String getSubtitle();
	public abstract String getActionText();
	public abstract int getLayoutId();

	public abstract void bindData(Object data);
	public abstract Object getModel();
}
