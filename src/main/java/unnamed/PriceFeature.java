/*
 * Search feature for a price range, backed by a CurrencyAmount that is persisted in the app's
 * shared preferences under the search_feature.price keys. The constructor loads it, and every
 * bindData, including reset, saves it. The feature opens a dialog whose OK button goes through
 * PriceOkListener back into bindData. onDialogShown refills the dialog from the current value.
 * Subtitle and action text are built from the same value.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;
import ru.yandex.auto.SearchActivity;

/**
 * Price range with its currency. value is null while unset; either bound may be empty. Every change
 * is saved to shared preferences.
 */
public class PriceFeature extends SearchFeature {
    /**
     * Holds from, to and currencyIndex; null means no price condition.
     */
    CurrencyAmount value;

    public PriceFeature() {
        super(SearchFeatureAdapter.priceIndex + 200);
        // The preference file name must match the one in bindData, or saved values would not be
        // found at the next start.
        loadFrom(AutoApplication.getContext()
                .getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE));
    }

    @Override
    public Object getModel() {
        return value;
    }

    /**
     * data must be a CurrencyAmount or null. It is persisted at once.
     */
    @Override
    public void bindData(final Object data) {
        // Any type other than CurrencyAmount or null throws ClassCastException here, before
        // anything is saved.
        value = (CurrencyAmount) data;
        saveTo(AutoApplication.getContext()
                .getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE).edit());
    }

    @Override
    public void reset() {
        // Going through bindData makes the cleared state persistent too.
        bindData(null);
    }

    @Override
    public void open(final Activity activity) {
        // Activity.showDialog creates the dialog only the first time and reuses it later, which is
        // why onDialogShown refills the fields.
        activity.showDialog(SearchActivity.priceDialogId);
    }

    public void saveTo(final SharedPreferences.Editor editor) {
        if (value == null) {
            // The bound and currency keys are left as they were; loadFrom ignores them while this
            // flag is false.
            editor.putBoolean("search_feature.price", false);
        } else {
            editor.putBoolean("search_feature.price", true);
            editor.putString("search_feature.price.from", value.from);
            editor.putString("search_feature.price.to", value.to);
            editor.putInt("search_feature.price.currency", value.currencyIndex);
        }
        // commit() writes synchronously, on the calling thread.
        editor.commit();
    }

    public void loadFrom(SharedPreferences prefs) {
        // A missing flag reads as false, so a fresh install starts without a price. Missing bounds
        // read as "", and a missing currency reads as 0.
        if (!prefs.getBoolean("search_feature.price", false)) {
            value = null;
        } else {
            value = new CurrencyAmount(prefs.getString("search_feature.price.from", ""),
                prefs.getString("search_feature.price.to", ""), prefs.getInt("search_feature.price.currency", 0));
        }
    }

    @Override
    public String getTitle() {
        return AutoApplication.getContext().getString(R.string.price);
    }

    /**
     * Empty bounds are skipped, e.g. from "300000" and to "" gives the from label, " 300000 ", then
     * the currency symbol. With both empty the undefined text is shown.
     */
    @Override
    public String getSubtitle() {
        StringBuilder sb = new StringBuilder();
        if (value != null) {
            if (value.from.length() > 0) {
                sb.append(AutoApplication.getContext().getString(R.string.price_from)).append(" ")
                    .append(value.from).append(" ");
            }
            if (value.to.length() > 0) {
                sb.append(AutoApplication.getContext().getString(R.string.price_to)).append(" ")
                    .append(value.to).append(" ");
            }
            // The currency symbol is added only after at least one bound. Example: from "100" and
            // to "200" give the from label, " 100 ", the to label, " 200 ", then the symbol.
            if (sb.length() != 0) {
                sb.append(value.getCurrencySymbol());
            }
        }
        // This also covers a null value.
        if (sb.length() == 0) {
            sb.append(AutoApplication.getContext().getString(R.string.undefined));
        }
        return sb.toString();
    }

    @Override
    public String getActionText() {
        return getSubtitle();
    }

    @Override
    public Dialog createDialog(final Activity activity, final SearchFeatureAdapter adapter) {
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.price_dialog, null);
        // AlertDialog dismisses itself after either button. Only the positive one changes the
        // value.
        return new AlertDialog.Builder(activity).setTitle(R.string.price_dialog_title).setView(dialogView)
            .setPositiveButton(R.string.price_dialog_ok, new PriceOkListener(this, dialogView, adapter))
            .setNegativeButton(R.string.price_dialog_cancel, new NoOpClickListener()).create();
    }

    /**
     * Refills the fields on each showing, so a cancelled edit is dropped. Without a value the
     * currency of the settings is preselected.
     */
    @Override
    public void onDialogShown(final Dialog dialog) {
        final EditText from = (EditText) dialog.findViewById(R.id.price_from);
        final EditText to = (EditText) dialog.findViewById(R.id.price_to);
        final Spinner currency = (Spinner) dialog.findViewById(R.id.price_currency);
        if (value != null) {
            from.setText(value.from);
            to.setText(value.to);
            // currencyIndex is used directly as a spinner position, so it must lie within the
            // currency list.
            currency.setSelection(value.currencyIndex);
        } else {
            from.setText("");
            to.setText("");
            // The saved currency setting is used as a spinner position here.
            currency.setSelection(AutoPreferences.getCurrency());
        }
        // Each showing installs new focus listeners, which replace those from the previous
        // showing.
        from.setOnFocusChangeListener(new FromFocusListener(dialog));
        to.setOnFocusChangeListener(new ToFocusListener(dialog));
    }
}
