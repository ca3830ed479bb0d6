/*
 * When the to field gains focus, switches the dialog window's soft input mode to always visible so
 * the keyboard appears; losing focus changes nothing.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

class KmAgeFocusListener implements View.OnFocusChangeListener {
    final Dialog dialog;

    KmAgeFocusListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
