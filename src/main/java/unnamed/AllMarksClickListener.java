/*
 * Handles taps in the first page of MarkPagerAdapter: header rows are ignored, the undefined mark
 * ends the activity with result code -2, and any other mark opens SelectModelActivity for that
 * mark.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import ru.yandex.auto.SelectModelActivity;

class AllMarksClickListener implements AdapterView.OnItemClickListener {
   final MarkPagerAdapter adapter;
   final Activity activity;

   AllMarksClickListener(MarkPagerAdapter adapter, Activity activity) {
      this.adapter = adapter;
      this.activity = activity;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
      // Reads adapters[0] at tap time rather than the clicked parent, so pos must index that
      // adapter's current, possibly filtered, items.
      MarkListAdapter marksAdapter = adapter.adapters[0];
      if (marksAdapter.getItemViewType(pos) == 1) {
         Mark item = marksAdapter.getMark(pos);
         if (Mark.UNDEFINED.equals(item)) {
            activity.setResult(-2);
            activity.finish();
         } else {
            SelectModelActivity.start(activity, marksAdapter.getMark(pos), 0);
         }
      }
   }
}
