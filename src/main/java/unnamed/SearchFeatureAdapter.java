/*
 * Supplies the search-form feature items to an adapter view. Items are split into a top group that
 * fills one row of columns and a bottom group holding the rest. The column count comes from the
 * display height in pixels, and each feature's position is published in a public static index
 * field. The constructor ends by expanding, so the adapter then holds every item in
 * top-then-bottom order. getView attaches each item to a view and detaches whatever item held that
 * view before.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.auto.R;

public class SearchFeatureAdapter extends ArrayAdapter<FeatureItem> {

    /**
     * Each index is set by the last constructor to the position of the item added right after it.
     * It stays -1 until then.
     */
    public static int markIndex = -1;
    public static int priceIndex = -1;
    public static int yearIndex = -1;
    public static int bodyTypeIndex = -1;
    public static int transmissionIndex = -1;
    public static int kmAgeIndex = -1;
    public static int stateIndex = -1;
    public static int wheelIndex = -1;
    public static int gearTypeIndex = -1;
    public static int colorIndex = -1;
    public static int airbagIndex = -1;
    public static int climateControlIndex = -1;
    public static int engineTypeIndex = -1;
    public static int displacementIndex = -1;
    public static int imageIndex = -1;
    public static int inStockIndex = -1;
    public static int absIndex = -1;
    public static int xenonHeadLightsIndex = -1;

    private final LayoutInflater inflater;
    private final Activity activity;

    /**
     * Only expand sets this, and nothing here clears it, so isExpanded is true once construction
     * ends.
     */
    private boolean expanded = false;

    private List<FeatureItem> topItems;
    private List<FeatureItem> bottomItems;

    /**
     * Also the size limit of topItems, so it must be fixed before any item is added.
     */
    private int columnCount;

    public int getColumnCount() {
        return columnCount;
    }

    public SearchFeatureAdapter(final Activity context, int resource) {
        super(context, resource);
        activity = context;
        inflater = LayoutInflater.from(activity);
        topItems = new ArrayList<FeatureItem>();
        bottomItems = new ArrayList<FeatureItem>();

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // A display 720 pixels high gives 4 columns. Of the seventeen features, the first four
        // then go to the top group and the other thirteen to the bottom group.
        if (metrics.heightPixels >= 800) {
            columnCount = 5;
        } else if (metrics.heightPixels >= 480) {
            columnCount = 4;
        } else {
            columnCount = 3;
        }
        // Each index is the count of items added so far. That count equals the item's position in
        // the expanded list because items fill the top group first, and expand lists the top group
        // before the bottom group.
        markIndex = topItems.size() + bottomItems.size();
        addItem(new ModelFeature());
        priceIndex = topItems.size() + bottomItems.size();
        addItem(new PriceFeature());
        yearIndex = topItems.size() + bottomItems.size();
        addItem(new YearSearchFeature());

        bodyTypeIndex = topItems.size() + bottomItems.size();
        // The fifth argument is the feature's index plus 200, for example 3 + 200 = 203 for body
        // type, so each feature gets a distinct number.
        addItem(new SelectFeature(R.string.body_type,
                "search_feature.body_type", R.array.body_type, R.array.keys_body_type,
                bodyTypeIndex + 200, R.string.body_type_dialog_title, R.string.not_found_default));

        transmissionIndex = topItems.size() + bottomItems.size();
        addItem(new SelectFeature(R.string.transmission,
                "search_feature.transmission", R.array.transmission, R.array.keys_transmission,
                transmissionIndex + 200, R.string.transmission_dialog_title, R.string.not_found_transmission));

        gearTypeIndex = topItems.size() + bottomItems.size();
        addItem(new SelectFeature(R.string.gear_type,
                "search_feature.gear_type", R.array.gear_type, R.array.keys_gear_type,
                gearTypeIndex + 200, R.string.gear_type_dialog_title, R.string.not_found_gear));

        engineTypeIndex = topItems.size() + bottomItems.size();
        addItem(new DialogFeature(R.string.engine_type,
                "search_feature.engine_type", R.array.engine_type, R.array.keys_engine_type,
                engineTypeIndex + 200, R.string.engine_type_dialog_title, R.string.not_found_default));

        displacementIndex = topItems.size() + bottomItems.size();
        addItem(new DisplacementFeature());

        kmAgeIndex = topItems.size() + bottomItems.size();
        addItem(new KmAgeFeature());

        colorIndex = topItems.size() + bottomItems.size();
        addItem(new DialogFeature(R.string.color, "search_feature.color",
                R.array.color, R.array.keys_color, colorIndex + 200, R.string.color_dialog_title, R.string.not_found_default));

        stateIndex = topItems.size() + bottomItems.size();
        addItem(new SelectFeature(R.string.state, "search_feature.state",
                R.array.state, R.array.keys_state, stateIndex + 200, R.string.state_dialog_title, R.string.not_found_default));

        climateControlIndex = topItems.size() + bottomItems.size();
        addItem(new DialogFeature(R.string.climate_control, "search_feature.climate",
                R.array.climate_control, R.array.keys_climate_control,
                        climateControlIndex + 200, R.string.climate_control_dialog_title, R.string.not_found_default));

        airbagIndex = topItems.size() + bottomItems.size();
        addItem(new DialogFeature(R.string.airbag, "search_feature.airbag",
                R.array.airbag, R.array.keys_airbag, airbagIndex + 200, R.string.airbag_dialog_title, R.string.not_found_airbag));

        wheelIndex = topItems.size() + bottomItems.size();
        addItem(new DialogFeature(R.string.wheel, "search_feature.wheel",
                R.array.wheel, R.array.keys_wheel, wheelIndex + 200, R.string.wheel_dialog_title, R.string.not_found_wheel));

        absIndex = topItems.size() + bottomItems.size();
        addItem(new CheckBoxFeature("search_feature.abs", R.string.abs, R.string.abs_value));

        imageIndex = topItems.size() + bottomItems.size();
        addItem(new CheckBoxFeature("search_feature.image", R.string.image, R.string.image_value));

        inStockIndex = topItems.size() + bottomItems.size();
        addItem(new CheckBoxFeature("search_feature.in_stock", R.string.in_stock, R.string.in_stock_value));

        expand();
    }

    private void addItem(FeatureItem item) {
        // Items fill the top group up to columnCount, and every later item goes to the bottom
        // group. The static indexes depend on this order.
        if (topItems.size() < columnCount) {
            topItems.add(item);
        } else {
            bottomItems.add(item);
        }
    }

    /**
     * reset runs on every item, but refresh runs only on the visible ones.
     */
    public void refreshAll() {
        for (FeatureItem item : topItems) {
            item.reset();
        }
        for (FeatureItem item : bottomItems) {
            item.reset();
        }
        refreshVisible();
    }

    public void refreshVisible() {
        for (FeatureItem item : topItems) {
            item.refresh();
        }

        if (isExpanded()) {
            for (FeatureItem item : bottomItems) {
                item.refresh();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // While expanded, each position is its own view type, so a recycled view is only reused at
        // the same position. When collapsed, the last position gets an extra type one past the
        // item count, which the +2 in getViewTypeCount reserves.
        if (isExpanded() || (position != getCount() - 1)) {
            return position;
        }
        return bottomItems.size() + topItems.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return bottomItems.size() + topItems.size() + 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View newView = convertView;
        // This is ArrayAdapter's getItem, so it reads the list filled by expand, not getItemAt.
        final FeatureItem item = getItem(position);
        if (newView == null) {
            // The item's own layout is inflated only when no view is recycled. Per-position view
            // types mean a recycled view was made for the same position.
            newView = inflater.inflate(item.getLayoutId(), null);
        }

        Object tag = newView.getTag();
        // The item previously tied to this view is attached to null before the new item attaches,
        // so two items never drive the same view.
        if (tag != null) {
            ((FeatureItem) tag).attach(null, activity);
        }
        item.attach(newView, activity);
        newView.setTag(item);
        item.refresh();

        // Returns the item's view rather than newView. The two are the same only if attach keeps
        // the view it is given.
        return item.getView();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        // Rebuilds the adapter's list from scratch, so calling expand again leaves no duplicates.
        clear();
        for (FeatureItem item : topItems) {
            add(item);
        }
        for (FeatureItem item : bottomItems) {
            add(item);
        }

        expanded = true;
    }

    public FeatureItem getItemAt(int position) {
        // Reads the top and bottom groups directly, which gives the same item as getItem(position)
        // while expanded.
        if (position < topItems.size()) {
            return topItems.get(position);
        }
        return bottomItems.get(position - topItems.size());
    }
}
