/*
 * Click handler for a row in the compact results panel: it records a click for the panel's
 * provider, then opens the item through the activity.
 */
package unnamed;

import android.view.View;

class ResultItemClickListener implements View.OnClickListener {
  final ResultsPanel owner;
  final SearchItem item;

  ResultItemClickListener(ResultsPanel owner, final SearchItem item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onClick(View v) {
    Statistics.getInstance(owner.activity).countSource(owner.provider, "c");
    owner.activity.openItem(item);
  }
}
