/*
 * Lays the main screen out as rows of four photo cards: the row count comes from
 * photoPool.countPhotos(0), each row is a CardGrid, and a repeating ten-row pattern chooses one of
 * four row layouts. Each MainRow is kept in rowCache under its id while it is bound, so
 * notifyRowChanged can update that row in place without rebinding the whole list.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import ru.yandex.auto.R;

public class MainScreenAdapter extends BaseAdapter {

   private HashMap<Integer, MainRow> rowCache = new HashMap<Integer, MainRow>();
   private CardStore store;

   private final LayoutInflater inflater;
   private final int rowCount;
   private final ArrayList<CardGrid> rows;

   public MainScreenAdapter(Activity activity, PhotoPool photoPool,
         CardStore store) {
      super();
      this.activity = activity;
      this.store = store;
      inflater = LayoutInflater.from(activity);
      // четыре карточки на строку
      this.rowCount = photoPool.countPhotos(0) / 4;
      rows = new ArrayList<CardGrid>(rowCount);
      for (int row = 0; row < rowCount; row++) {
         rows.add(new CardGrid(photoPool, row));
      }
   }

   /**
    * {@inheritDoc}
    * 
    * @see android.widget.Adapter#getCount()
    */
   @Override
   public int getCount() {
      return this.rowCount;
   }

   /**
    * {@inheritDoc}
    * 
    * @see android.widget.Adapter#getItem(int)
    */
   @Override
   public Object getItem(int position) {
      return getRow(position);
   }

   public CardGrid getRow(int pos) {
      return rows.get(pos);
   }

   /**
    * {@inheritDoc}
    * 
    * @see android.widget.Adapter#getItemId(int)
    */
   @Override
   public long getItemId(int position) {
      // Every row reports id 0, so ids cannot tell rows apart.
      return 0;
   }

   @Override
   public int getItemViewType(int position) {
      // Pattern over position % 10: 0, 1, 2 and 6 use type 0; 3 and 8 type 1; 4 and 7 type 2; 5
      // and 9 type 3. Position 13 gives 3, so type 1.
      switch (position % 10) {

      case 4:
      case 7:
         return 2;

      case 5:
      case 9:
         return 3;

      case 3:
      case 8:
         return 1;

      default:
         return 0;
      }
   }

   @Override
   public int getViewTypeCount() {
      // Must match the four cases in getItemViewType and getView so the ListView only hands back a
      // convertView of the same type.
      return 4;
   }

   private final Activity activity;

   /**
    * {@inheritDoc}
    * 
    * @see android.widget.Adapter#getView(int, android.view.View,
    *      android.view.ViewGroup)
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      MainRow cell = null;

      int type = getItemViewType(position);
      // A reused view keeps its MainRow, whose old cache entry is removed before it is rebound to
      // another row.
      if (convertView != null && convertView.getTag() != null) {
         cell = (MainRow) convertView.getTag();
         rowCache.remove(cell.getId());
      } else {

         switch (type) {
         case 0:
            convertView = inflater.inflate(R.layout.main_screen_row_1, null);
            cell = new MainRowLargeLeft(activity, store, convertView);
            convertView.setTag(cell);
            break;

         case 1:
            convertView = inflater.inflate(R.layout.main_screen_row_2, null);
            cell = new MainRowLargeRight(activity, store, convertView);
            convertView.setTag(cell);
            break;

         case 2:
            convertView = inflater.inflate(R.layout.main_screen_row_3, null);
            cell = new MainRowLargeCenter(activity, store, convertView);
            convertView.setTag(cell);
            break;

         case 3:
            convertView = inflater.inflate(R.layout.main_screen_row_4, null);
            cell = new MainRowLargeBottom(activity, store, convertView);
            convertView.setTag(cell);
            break;
         }
      }
      cell.bind(getRow(position));
      // Cached under the id read after bind, replacing whatever row held that key.
      rowCache.put(cell.getId(), cell);
      return convertView;
   }

   public void notifyRowChanged(int rowId, int pos, RowSource source) {
      // Rows not in the cache are skipped; pos and source go straight to MainRow.update.
      if (rowCache.containsKey(rowId))
         rowCache.get(rowId).update(pos, source);
   }
}
