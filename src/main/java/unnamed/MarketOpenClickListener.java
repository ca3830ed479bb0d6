/*
 * Handles the install dialog's market button by opening the store details page for the item's
 * package with an ACTION_VIEW intent. If no activity can handle the intent, the
 * ActivityNotFoundException is reported and nothing else happens.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/*package*/ class MarketOpenClickListener implements DialogInterface.OnClickListener {
	final ResultClickListener parent;

	/*package*/ MarketOpenClickListener(ResultClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Uri uri = Uri.parse("https://market.android.com/details?id=" + parent.item.getPackageName());
			parent.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException ex) {
			ErrorReporter.report(ex);
		}
	}
}
