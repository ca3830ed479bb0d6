package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;

/**
 * One choice out of a label array, picked in a single-choice dialog. The chosen index is kept in
 * shared preferences under prefKey; index 0 is "any", whose key is empty. The dialog id is the
 * dialogId given to the constructor.
 */
public class DialogFeature extends SearchFeature {

    /**
     * value is the index into the label and key arrays; checked tells that a real value (not
     * "any") is chosen.
     */
    public static class Selection {
        public final int value;
        public final boolean checked;

        public Selection(int value) {
            this.value = value;
            this.checked = value != 0;
        }
    }

    final int titleRes;
    final String prefKey;
    final int labelsArray;
    final int keysArray;
    final int dialogTitleRes;
    final int notFoundRes;
    Selection selection;

    public DialogFeature(int titleRes, String prefKey, int labelsArray, int keysArray, int dialogId,
            int dialogTitleRes, int notFoundRes) {
        super(dialogId);
        this.titleRes = titleRes;
        this.prefKey = prefKey;
        this.labelsArray = labelsArray;
        this.keysArray = keysArray;
        this.dialogTitleRes = dialogTitleRes;
        this.notFoundRes = notFoundRes;
        loadFrom(AutoApplication.getContext()
                .getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE));
    }

    public void loadFrom(SharedPreferences prefs) {
        selection = new Selection(prefs.getInt(prefKey, 0));
    }

    public Selection getSelection() {
        return selection;
    }

    public String getSelectedValue() {
        return AutoApplication.getContext().getResources().getStringArray(keysArray)[selection.value];
    }

    private String getSelectedLabel() {
        return AutoApplication.getContext().getResources().getStringArray(labelsArray)[selection.value];
    }

    @Override
    public Object getModel() {
        return selection;
    }

    /**
     * data must be a Selection, or null for "any". It is persisted at once.
     */
    @Override
    public void bindData(Object data) {
        selection = data == null ? new Selection(0) : (Selection) data;
        SharedPreferences.Editor editor = AutoApplication.getContext()
                .getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE).edit();
        editor.putInt(prefKey, selection.value);
        editor.commit();
    }

    @Override
    public void reset() {
        bindData(null);
    }

    @Override
    public void open(Activity activity) {
        activity.showDialog(dialogId);
    }

    @Override
    public Dialog createDialog(Activity activity, SearchFeatureAdapter adapter) {
        return new AlertDialog.Builder(activity)
                .setTitle(dialogTitleRes)
                .setSingleChoiceItems(labelsArray, selection.value, new DialogChoiceListener(this, adapter))
                .create();
    }

    /**
     * The dialog is created once and shown again, so the current value is checked on each showing.
     */
    @Override
    public void onDialogShown(Dialog dialog) {
        ((AlertDialog) dialog).getListView().setItemChecked(selection.value, true);
    }

    @Override
    public String getTitle() {
        return AutoApplication.getContext().getString(titleRes);
    }

    @Override
    public String getSubtitle() {
        if (!selection.checked) {
            return AutoApplication.getContext().getString(R.string.undefined);
        }
        return getSelectedLabel();
    }

    /**
     * Empty while "any" is chosen, so the nothing-found text leaves this row out.
     */
    @Override
    public String getActionText() {
        if (!selection.checked) {
            return "";
        }
        return AutoApplication.getContext().getString(notFoundRes, getSelectedLabel());
    }
}
