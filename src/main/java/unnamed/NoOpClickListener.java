/*
 * Dialog button handler that does nothing, so pressing the button only closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    NoOpClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
