/*
 * Renders one search source's results on the main screen in one of two ways. In compact form it
 * inflates up to three rows into its container. When the activity marks this panel as expanded, it
 * shows a full ListView backed by ExpandedResultsAdapter instead. setItems stores the new list and
 * re-renders with statistics on, while render can be called again without counting. The panel
 * toggles the activity's shared compact and expanded containers and reads which panel is expanded
 * from the activity.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.yandex.searchlib.BaseSearchActivity;
import ru.yandex.searchlib.MainActivity;
import ru.yandex.searchlib.search.example.ExamplesSearchProvider;
import ru.yandex.searchlib.search.suggest.SuggestionsSearchProvider;

public class ResultsPanel {
  final MainActivity activity;

  private ViewGroup container;

  private BaseSearchActivity searchActivity;
  SearchSource provider;

  public SearchSource getProvider() {
    return provider;
  }

  public ResultsPanel(final MainActivity activity, final BaseSearchActivity searchActivity, final ViewGroup container, final SearchSource provider) {
    this.activity = activity;
    this.container = container;

    this.searchActivity = searchActivity;
    this.provider = provider;
  }

  ArrayList<SearchItem> items;

  public void setItems(final ArrayList<SearchItem> searchItems) {
    items = searchItems;
    render(true);
  }

  /**
   * stat controls whether a show ("s") is counted for the provider, and it is only used in compact
   * mode.
   */
  public void render(final boolean stat) {
    // Because the container is cleared first, every early return below leaves it empty.
    container.removeAllViews();

    final int defaultCount = 3;
    int count = defaultCount;

    // Hidden examples return before the wrapper's visibility is touched, so the wrapper keeps
    // whatever state it had.
    if ((provider instanceof ExamplesSearchProvider) && MainActivity.getSettings(activity).isExamplesHidden()) {
      return;
    }

    // The section wrapper is the container's grandparent, and it is hidden entirely when there are
    // no items.
    final ViewGroup parent = (ViewGroup) container.getParent().getParent();
    if ((items == null) || (items.size() == 0)) {
      parent.setVisibility(View.GONE);
      return;
    }

    parent.setVisibility(View.VISIBLE);

    // Compact mode shows at most three rows: 5 items give a count of 3, and 2 items give 2.
    // Suggestions ignore the cap when the limit setting is off.
    if (items.size() < defaultCount) {
      count = items.size();
    }

    if ((provider instanceof SuggestionsSearchProvider) && !MainActivity.getSettings(activity).isSuggestLimited()) {
      count = items.size();
    }

    // If another panel is expanded, nothing is drawn for this one. Only the expanded panel
    // renders, or every panel renders when none is expanded.
    if (MainActivity.getExpandedPanel(activity) != null) {
      if (MainActivity.getExpandedPanel(activity) == this) {
        MainActivity.getCompactContainer(activity).setVisibility(View.GONE);
        MainActivity.getExpandedContainer(activity).setVisibility(View.VISIBLE);

        final ListView listView = (ListView) MainActivity.getExpandedContainer(activity).findViewById(ViewIds.resultsList);
        listView.setVisibility(View.VISIBLE);

        ((ImageView) MainActivity.getExpandedContainer(activity).findViewById(ViewIds.providerIcon)).setImageResource(provider.getIconId());

        MainActivity.showProviderInfo(activity,
                MainActivity.getSettings(activity).getProviderInfo(provider.getClassName()),
                (RelativeLayout) MainActivity.getExpandedContainer(activity).findViewById(ViewIds.providerHeader)
        );

        // An existing adapter for the same provider is updated in place; any other adapter is
        // replaced with a new one.
        final ExpandedResultsAdapter oldAdapter = (ExpandedResultsAdapter) listView.getAdapter();
        if ((oldAdapter != null) && (oldAdapter.getProvider() == provider)) {
          oldAdapter.setItems(items);
        } else {
          listView.setAdapter(new ExpandedResultsAdapter(activity, activity, provider, items));
        }

        // Touching the expanded list hides the soft keyboard.
        listView.setOnTouchListener(new ResultsTouchListener(this));

        MainActivity.getExpandedContainer(activity).findViewById(ViewIds.expandedFooter).setVisibility(View.VISIBLE);

      }
    } else {
      MainActivity.getCompactContainer(activity).setVisibility(View.VISIBLE);
      MainActivity.getExpandedContainer(activity).setVisibility(View.GONE);

      final TextView counter = (TextView) parent.findViewById(ViewIds.moreCounter);
      // The counter shows how many items the compact list leaves out; for example, 7 items show
      // "+4". Suggestions never show it.
      if ((items.size() > defaultCount) && !(provider instanceof SuggestionsSearchProvider)) {
        counter.setVisibility(View.VISIBLE);
        counter.setText("+" + (items.size() - defaultCount));
      } else {
        counter.setVisibility(View.GONE);
      }

      if (stat) {
        Statistics.getInstance(activity).countSource(provider, "s");
      }

      final LayoutInflater inflater = LayoutInflater.from(searchActivity);

      for (int i = 0; i < count; i++) {
        final SearchItem item = items.get(i);

        // Null entries are skipped but still use up a slot, so fewer than count rows may appear.
        if (item != null) {
          final View newView = inflater.inflate(item.getLayoutId(), container, false);

          item.drawView(searchActivity, newView);

          activity.registerForContextMenu(newView);

          newView.setTag(item);

          newView.setOnClickListener(new ResultItemClickListener(this, item));

          container.addView(newView);

          // The last slot gets a bottom cap instead of a divider. If the last item is null, no cap
          // is added.
          if (i == (count - 1)) {
            container.addView(inflater.inflate(LayoutIds.listBottom, container, false));
          } else {
            container.addView(inflater.inflate(LayoutIds.listDivider, container, false));
          }
        }

      }
    }
  }
}
