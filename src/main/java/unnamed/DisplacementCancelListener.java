/*
 * Cancel does nothing; the fields are read only when OK is pressed.
 */
package unnamed;

import android.content.DialogInterface;

class DisplacementCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
