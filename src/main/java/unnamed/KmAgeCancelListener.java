/*
 * Cancel needs no action: the field is read only on OK.
 */
package unnamed;

import android.content.DialogInterface;

class KmAgeCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
