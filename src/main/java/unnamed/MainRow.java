/*
 * Ties one home-grid row's five cell views to the cards of a CardGrid and to each cell's search
 * model, which lives in a CardStore keyed by row and cell. bind stores each card, starts searches
 * that have not run yet and draws every cell through update. update is also the redraw path when a
 * cell's search changes state. onClick reads the cell index from the view tag and then opens
 * results, restarts a failed search, or puts an evicted card back and marks it pending, so that a
 * later update for that cell opens its results.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.yandex.auto.R;
import ru.yandex.auto.ResultsActivity;

/**
 * One row of the home grid: five cards, cells 0..3 small and cell 4 large (see CardGrid). Each cell
 * shows its card's photo and title and, from the cell's own search, the ad count and price range,
 * a progress bar while it runs, or a failure that a tap or the next bind searches again. The four
 * row types differ only in their layouts.
 */
public abstract class MainRow implements View.OnClickListener {

    /**
     * The id arrays are indexed by cell 0..4 and must keep the same length as the view arrays
     * below, which the loops size at 5.
     */
    private static final int[] CELLS = {R.id.card0, R.id.card1, R.id.card2, R.id.card3, R.id.card4};
    private static final int[] PHOTOS = {R.id.card_photo0, R.id.card_photo1, R.id.card_photo2, R.id.card_photo3, R.id.card_photo4};
    private static final int[] TITLES = {R.id.card_title0, R.id.card_title1, R.id.card_title2, R.id.card_title3, R.id.card_title4};
    private static final int[] COUNTS = {R.id.card_count0, R.id.card_count1, R.id.card_count2, R.id.card_count3, R.id.card_count4};
    private static final int[] PRICES = {R.id.card_price0, R.id.card_price1, R.id.card_price2, R.id.card_price3, R.id.card_price4};
    private static final int[] PROGRESS = {R.id.card_progress0, R.id.card_progress1, R.id.card_progress2, R.id.card_progress3, R.id.card_progress4};

    private final Activity activity;
    private final CardStore store;
    private final ImageView[] photos = new ImageView[5];
    private final TextView[] titles = new TextView[5];
    private final TextView[] counts = new TextView[5];
    private final TextView[] prices = new TextView[5];
    private final View[] progress = new View[5];
    private CardGrid grid;
    /**
     * The row key passed with a cell index to every CardStore call.
     */
    private int id = CardGrid.NO_INDEX;
    // A tapped cell whose search was put again: its results open when that search comes back.
    private int pending = CardGrid.NO_INDEX;

    protected MainRow(Activity activity, CardStore store, View row) {
        this.activity = activity;
        this.store = store;
        for (int i = 0; i < 5; i++) {
            View cell = row.findViewById(CELLS[i]);
            // The tag tells onClick which cell was tapped.
            cell.setTag(Integer.valueOf(i));
            cell.setOnClickListener(this);
            photos[i] = (ImageView) row.findViewById(PHOTOS[i]);
            titles[i] = (TextView) row.findViewById(TITLES[i]);
            counts[i] = (TextView) row.findViewById(COUNTS[i]);
            prices[i] = (TextView) row.findViewById(PRICES[i]);
            progress[i] = row.findViewById(PROGRESS[i]);
        }
    }

    /**
     * The row number of the bound grid, or CardGrid.NO_INDEX before the first bind.
     */
    public int getId() {
        return id;
    }

    /**
     * Shows the grid's five cards. putCard starts the search of a cell that has none and searches
     * again a cell that failed; a model restored from a bundle has no reply and is searched again
     * here.
     */
    public void bind(CardGrid grid) {
        // A pending tap belonged to the old grid's cards, so binding a different grid drops it.
        if (grid != this.grid) {
            pending = CardGrid.NO_INDEX;
        }
        this.grid = grid;
        id = grid.getRow();
        for (int i = 0; i < 5; i++) {
            CarCard card = grid.getCardAt(i);
            photos[i].setImageBitmap(card.getPhoto());
            // The caption names the card's range too; a card without one shows mark and model.
            titles[i].setText(card.caption != null ? card.caption : card.getTitle());
            // putCard runs before getCellModel, and the next line uses the model without a null
            // check.
            store.putCard(id, i, card);
            AdSearchModel model = store.getCellModel(id, i);
            // Only a model that has not started and has no reply gets a new search; a running one,
            // or one that already holds a reply, is only redrawn.
            if (model.getState() == SearchState.SEARCH_NOT_STARTED && model.getResponse() == null) {
                model.search(card.toRequest());
            }
            update(i, model);
        }
    }

    /**
     * Redraws one cell from its search.
     */
    public void update(int cell, RowSource source) {
        SearchResult response = source.getResponse();
        switch (source.getState()) {
            case SEARCH_SUCCESS:
            case NOTHING_FOUND:
                progress[cell].setVisibility(View.GONE);
                // A missing reply counts as zero ads.
                counts[cell].setText(SnippetBuilder.buildSearchResultText(response == null ? 0 : response.total));
                prices[cell].setText(response == null ? "" : priceText(response.getPriceRange()));
                // Pending is cleared before the results open, so a later redraw of the same cell
                // does not open them again.
                if (cell == pending) {
                    pending = CardGrid.NO_INDEX;
                    ResultsActivity.start(activity, (AdSearchModel) source);
                }
                break;
            case SEARCH_FAILURE_BAD_REQUEST:
            case SEARCH_FAILURE_SERVER_ERROR:
            case SEARCH_FAILURE_INVALID_TOKEN:
            case SEARCH_FAILURE:
            case CONNECTION_FAILED:
                progress[cell].setVisibility(View.GONE);
                counts[cell].setText(R.string.main_card_failed);
                prices[cell].setText("");
                // A failed search drops the pending tap; the cell shows the failure text, and a
                // new tap retries.
                if (cell == pending) {
                    pending = CardGrid.NO_INDEX;
                }
                break;
            // Any other state, such as not started or searching, shows the progress bar with blank
            // texts.
            default:
                progress[cell].setVisibility(View.VISIBLE);
                counts[cell].setText("");
                prices[cell].setText("");
                break;
        }
    }

    /**
     * A tap opens the results of the cell's search; a failed cell is searched again instead, and
     * a running one ignores the tap. A cell whose search the store no longer holds is put again:
     * it is searched again if it showed a failure, else its results open when the new search
     * comes back.
     */
    @Override
    public void onClick(View v) {
        int cell = ((Integer) v.getTag()).intValue();
        AdSearchModel model = store.getCellModel(id, cell);
        boolean evicted = model == null;
        // With no model to ask, failure is judged by whether the cell still shows the
        // main_card_failed text.
        boolean failed = evicted ? activity.getString(R.string.main_card_failed).contentEquals(counts[cell].getText())
                : isFailure(model.getState());
        if (evicted || failed) {
            // Putting the card again gives the cell a fresh model, and the next line fetches it.
            store.putCard(id, cell, grid.getCardAt(cell));
            model = store.getCellModel(id, cell);
        }
        if (failed) {
            // When the cell was both evicted and failed, this branch wins, so no pending tap is
            // set.
            update(cell, model);
        } else if (evicted) {
            // The tap is held until update sees this cell's new search succeed or find nothing.
            pending = cell;
        } else if (model.getState() == SearchState.SEARCH_SUCCESS || model.getState() == SearchState.NOTHING_FOUND) {
            ResultsActivity.start(activity, model);
        }
    }

    /**
     * These are the same five states that update draws as a failure; keep the two lists in step.
     */
    private static boolean isFailure(SearchState state) {
        switch (state) {
            case SEARCH_FAILURE_BAD_REQUEST:
            case SEARCH_FAILURE_SERVER_ERROR:
            case SEARCH_FAILURE_INVALID_TOKEN:
            case SEARCH_FAILURE:
            case CONNECTION_FAILED:
                return true;
            default:
                return false;
        }
    }

    /**
     * "min - max" with the currency symbol, which goes first for currencies 1 and 2 as in
     * CarAdHolder; empty when the reply had no price range.
     */
    private static String priceText(CurrencyAmount range) {
        if (range == null) {
            return "";
        }
        String numbers = DeviceInfo.formatNumber(range.from) + " - " + DeviceInfo.formatNumber(range.to);
        // With currency index 1 or 2 the symbol comes first ("sym from - to"); any other index
        // gives "from - to sym".
        if (range.currencyIndex == 1 || range.currencyIndex == 2) {
            return range.getCurrencySymbol() + " " + numbers;
        }
        return numbers + " " + range.getCurrencySymbol();
    }
}
