/*
 * Handles a tap on a whole variant row. Like the button listener, it closes the variants dialog
 * and sets the query, but it also starts the search and counts a "v_q" statistics event.
 */
package unnamed;

import android.view.View;

class VariantRowClickListener implements View.OnClickListener {
    final VariantsAdapter adapter;
    final int position;

    VariantRowClickListener(VariantsAdapter variantsAdapter, int position) {
        this.adapter = variantsAdapter;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        adapter.dialog.variantsDialog.dismiss();
        adapter.dialog.searchActivity.setActiveDialog(null);
        String item = adapter.getItem(position);
        adapter.dialog.searchActivity.setQuery(item);
        adapter.dialog.searchActivity.startSearch();
        Statistics.getInstance(adapter.dialog.searchActivity).count("v_q");
    }
}
