/*
 * Handles a tap on a variant's button: closes the variants dialog, clears the activity's active
 * dialog, and puts the chosen text into the query without starting a search.
 */
package unnamed;

import android.view.View;

class VariantClickListener implements View.OnClickListener {
    final VariantsAdapter adapter;
    final int position;

    VariantClickListener(VariantsAdapter variantsAdapter, int position) {
        this.adapter = variantsAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.dialog.variantsDialog.dismiss();
        adapter.dialog.searchActivity.setActiveDialog(null);
        String item = adapter.getItem(position);
        adapter.dialog.searchActivity.setQuery(item);
    }
}
