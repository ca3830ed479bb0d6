/*
 * Supplies three pages for choosing a mark, all, popular and by country, each a prebuilt ListView
 * with its own MarkListAdapter and click listener. Pages, adapters, models and titles share the
 * indices 0, 1 and 2, and updateMarks routes a model's new data to the page its category names.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;

public class MarkPagerAdapter extends BaseAdapter implements
      ItemSource {
   /**
    * Package-visible so each click listener reads the adapter of its own page at tap time.
    */
   MarkListAdapter[] adapters = new MarkListAdapter[3];
   /**
    * Static, so every construction rewrites the same three titles from the application's
    * resources.
    */
   private static final String[] titles = new String[3];
   private View[] views = new View[3];

   /**
    * models must hold at least three entries; entry i feeds page i.
    */
   public MarkPagerAdapter(Activity activity, SelectMarkModel[] models) {
      LayoutInflater inflater = (LayoutInflater) activity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      titles[0] = AutoApplication.getContext().getString(
            R.string.select_mark_all);
      titles[1] = AutoApplication.getContext().getString(
            R.string.select_mark_popular);
      titles[2] = AutoApplication.getContext().getString(
            R.string.select_mark_countries);
      // Each page view is inflated once here and must be a ListView, since it is cast below.
      views[0] = inflater.inflate(R.layout.select_mark_view, null);
      views[1] = inflater.inflate(R.layout.select_mark_view, null);
      views[2] = inflater.inflate(R.layout.select_mark_view, null);
      adapters[0] = new MarkListAdapter(activity,
            R.layout.select_mark_list_item,
            R.layout.select_mark_list_title, models[0]);
      adapters[1] = new MarkListAdapter(activity,
            R.layout.select_mark_list_item,
            R.layout.select_mark_list_title, models[1]);
      adapters[2] = new MarkListAdapter(activity,
            R.layout.select_mark_list_item,
            R.layout.select_mark_list_title, models[2]);

      ListView all = (ListView) views[0];
      all.setAdapter(adapters[0]);
      all.setOnItemClickListener(new AllMarksClickListener(this, activity));

      ListView popular = (ListView) views[1];
      popular.setAdapter(adapters[1]);
      popular.setOnItemClickListener(new PopularMarksClickListener(this, activity));

      ListView countries = (ListView) views[2];
      countries.setAdapter(adapters[2]);
      countries.setOnItemClickListener(new CountriesMarksClickListener(this, activity));
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int getCount() {
      // Always 3, the length of the titles array.
      return titles.length;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Object getItem(int position) {
      return position;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public long getItemId(int position) {
      return position;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // Returns the stored page for position 0 to 2 and ignores convertView, so each page keeps
      // its list state.
      return views[position];
   }

   public void updateMarks(SelectMarkModel source) {
      // getCategory() picks the page index, which must be 0, 1 or 2.
      adapters[source.getCategory()].onSourceChanged(source);
   }

   @Override
   public String getTitle(int position) {
      return titles[position];
   }

}
