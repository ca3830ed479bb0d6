/*
 * Dialog cancel handler for the mini-cards screen. It logs the cancellation and, when the activity
 * holds a model, cancels that model; with no model it only logs.
 */
package unnamed;

import android.content.DialogInterface;

import ru.yandex.auto.MiniCardsActivity;

public class MiniCardsCancelListener implements DialogInterface.OnCancelListener {
    final MiniCardsActivity activity;

    public MiniCardsCancelListener(MiniCardsActivity a) {
        activity = a;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        DebugLog.info("[YAuto:SearchResultActivity]", "dialog cancel has been invoked");
        if (MiniCardsActivity.getModel(activity) != null) {
            MiniCardsActivity.getModel(activity).cancel();
        }
    }
}
