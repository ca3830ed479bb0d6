/*
 * Drives a paged ad search and keeps its results for a list screen. search, refresh, append and
 * reorder each set the page and sort order on the PagedRequest and create a fresh SearchAsyncTask.
 * Each then either executes it or, without a uuid, moves to SEARCH_WAITING_UUID and registers
 * uuidCallback with AutoApplication. The task reports back through the SearchListener methods:
 * onState moves the state and tells the listener, and onSearchResult merges snippets, words and
 * mini cards. A starter does nothing unless the state is SEARCH_NOT_STARTED, and cancel returns
 * the model to that state. Results, request, page, sort order, row, cell and moreAvailable survive
 * parceling through AdSearchModelCreator.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.yandex.auto.AutoApplication;

/**
 * Holds paged search results and one SearchAsyncTask at a time.
 */
public class AdSearchModel implements Parcelable, SearchListener, RowSource {

  /**
   * Changed only through onState.
   */
  private SearchState state = SearchState.SEARCH_NOT_STARTED;
  private AdSearchModelListener listener;
  private SearchResult response = null;
  /**
   * Null until search() sets it or a parcel restores it; refresh, append and reorder dereference
   * it.
   */
  PagedRequest request = null;
  /**
   * Replaced by every starter, and cleared by cancel during a uuid wait.
   */
  SearchAsyncTask task = null;

  private ArrayList<Snippet> items = new ArrayList<Snippet>();
  private ArrayList<String> words = new ArrayList<String>();
  private ArrayList<ModelItem> redirects = new ArrayList<ModelItem>();
  private ArrayList<ParcelableStringMap> miniCards = new ArrayList<ParcelableStringMap>();

  /**
   * Registered with AutoApplication whenever a start finds no uuid, and removed again by cancel.
   */
  private UuidListener uuidCallback = new SearchUuidListener(this);
  private boolean moreAvailable = false;
  /**
   * Updated from the request only when a result arrives, so a reorder that never completes leaves
   * it unchanged.
   */
  private int lastSortOrder = 0;
  /**
   * The last page received. Example: after search, page is 1; append asks for 2, and page becomes
   * 2 once that result arrives.
   */
  private int page = 1;
  public static final Parcelable.Creator<AdSearchModel> CREATOR =
      new AdSearchModelCreator();

  public final int row;
  public final int cell;

  public AdSearchModel(int row, int cell) {
    this.row = row;
    this.cell = cell;
  }

  /**
   * Reads fields in the same order writeToParcel writes them after the tag. State, response, task
   * and listener are not restored, so a rebuilt model starts at SEARCH_NOT_STARTED with no
   * listener.
   */
  AdSearchModel(Parcel in) {
    lastSortOrder = in.readInt();
    page = in.readInt();
    request = in.readParcelable(AdSearchModel.class.getClassLoader());
    // The class loader is needed so readArrayList can rebuild Snippet, ModelItem and
    // ParcelableStringMap elements.
    items = in.readArrayList(AdSearchModel.class.getClassLoader());
    redirects = in.readArrayList(AdSearchModel.class.getClassLoader());
    words = in.readArrayList(AdSearchModel.class.getClassLoader());
    miniCards = in.readArrayList(AdSearchModel.class.getClassLoader());
    row = in.readInt();
    cell = in.readInt();
    int n = in.readInt();
    if (n == 1) {
      moreAvailable = true;
    } else {
      moreAvailable = false;
    }
  }

  public AdSearchModel() {
    this(0, 0);
  }

  public void setListener(AdSearchModelListener listener) {
    this.listener = listener;
  }

  /**
   * The listener is notified only on a real change; setting the current state again does nothing.
   */
  @Override public void onState(SearchState state) {
    if (this.state != state) {
      DebugLog.debug("[YAuto:SearchModel]", "setState: " + state);
      this.state = state;
      if (listener != null) {
        listener.onModelChanged(this);
      }
    }
  }

  /**
   * Needs the request from an earlier search(). Runs only from SEARCH_NOT_STARTED.
   */
  public void refresh() {
    if (state != SearchState.SEARCH_NOT_STARTED) {
      DebugLog.warn("[YAuto:SearchModel]",
          "Can't refresh. Search already in progress");
      return;
    }
    // Starts again at page 1, with the sort order of the last result.
    request.setPageNum(1);
    request.setSortOrder(lastSortOrder);
    // Creates a new task each time, since an AsyncTask can be executed only once. It is created
    // before any uuid wait, so getAction already reports the action.
    task = new SearchAsyncTask(SearchAction.ACTION_REFRESH, this);
    // With no uuid yet, execution waits; the state change also notifies the listener.
    if (request.getUuid() == null) {
      onState(SearchState.SEARCH_WAITING_UUID);
      AutoApplication.addListener(uuidCallback);
    } else {
      execute();
    }
  }

  public void append() {
    // Like refresh, this needs a request from an earlier search() or from a parcel.
    if (state != SearchState.SEARCH_NOT_STARTED) {
      DebugLog.warn("[YAuto:SearchModel]",
          "Can't append. Search already in progress");
      return;
    }
    // Asks for the page after the last one received; page changes only when a result arrives.
    request.setPageNum(page + 1);
    request.setSortOrder(lastSortOrder);
    task = new SearchAsyncTask(SearchAction.ACTION_APPEND, this);
    if (request.getUuid() == null) {
      onState(SearchState.SEARCH_WAITING_UUID);
      AutoApplication.addListener(uuidCallback);
    } else {
      execute();
    }
  }

  public void search(PagedRequest request) {
    if (state != SearchState.SEARCH_NOT_STARTED) {
      DebugLog
          .warn("[YAuto:SearchModel]", "Can't search. Search already in progress");
      return;
    }
    this.request = request;
    // The model keeps the caller's request object and changes its page and sort order on that
    // object.
    this.request.setPageNum(1);
    this.request.setSortOrder(lastSortOrder);
    task = new SearchAsyncTask(SearchAction.ACTION_SEARCH, this);
    if (this.request.getUuid() == null) {
      onState(SearchState.SEARCH_WAITING_UUID);
      AutoApplication.addListener(uuidCallback);
    } else {
      execute();
    }
  }

  /**
   * Asking for the current sort order does nothing, even while a search is running.
   */
  public void reorder(int sortOrder) {
    if (lastSortOrder == sortOrder) {
      return;
    }
    if (state != SearchState.SEARCH_NOT_STARTED) {
      DebugLog.warn("[YAuto:SearchModel]",
          "Can't reorder. Search already in progress");
      return;
    }
    // A new sort order starts from page 1. ACTION_SEARCH makes the result replace the items, not
    // add to them.
    request.setSortOrder(sortOrder);
    request.setPageNum(1);
    task = new SearchAsyncTask(SearchAction.ACTION_SEARCH, this);
    if (request.getUuid() == null) {
      onState(SearchState.SEARCH_WAITING_UUID);
      AutoApplication.addListener(uuidCallback);
    } else {
      execute();
    }
  }

  /**
   * AsyncTask runs only once and throws IllegalStateException if executed again, so this must
   * follow a fresh task assignment.
   */
  final void execute() {
    task.execute(request);
  }

  public int getSortOrder() {
    return lastSortOrder;
  }

  public SearchAction getAction() {
    // A task that is still pending while waiting for a uuid counts as active.
    return task != null && task.getStatus() != AsyncTask.Status.FINISHED
        ? task.getAction() : SearchAction.ACTION_NONE;
  }

  /**
   * While waiting for a uuid, only the callback is removed. Otherwise the task is cancelled with
   * interrupt, and AsyncTask then skips onPostExecute.
   */
  public void cancel() {
    if (getState() == SearchState.SEARCH_WAITING_UUID) {
      AutoApplication.removeListener(uuidCallback);
      task = null;
      onState(SearchState.SEARCH_NOT_STARTED);
    } else {
      // cancel returns false when the task has already finished or was already cancelled; task is
      // null when nothing has started.
      if (task != null && task.cancel(true)) {
        onState(SearchState.SEARCH_NOT_STARTED);
      }
    }
    // Makes sure the model ends in SEARCH_NOT_STARTED even when cancel(true) returned false.
    // Because onState ignores repeats, the listener hears at most one change.
    onState(SearchState.SEARCH_NOT_STARTED);
  }

  @Override public void onRedirectedToModels(ModelsResponse response) {
    // Redirects are replaced, not merged.
    redirects.clear();
    redirects.addAll(response.getModels());
  }

  @Override public void onSearchResult(SearchAction action,
                                       SearchResult searchResult) {
    // page and lastSortOrder are taken from the request that produced this result.
    lastSortOrder = request.getSortOrder();
    page = request.getPageNum();
    // Search and refresh replace the items, while append adds the new page. Words and mini cards
    // are always replaced.
    if (action == SearchAction.ACTION_REFRESH
        || action == SearchAction.ACTION_SEARCH) {
      items.clear();
    }
    // Example: a 20-snippet first page followed by an appended 20-snippet page leaves 40 items; a
    // refresh leaves only the new page.
    items.addAll(searchResult.getSnippets());
    words.clear();
    words.addAll(searchResult.getWords());
    miniCards.clear();
    miniCards.addAll(searchResult.getMiniCardGroups());
    // Holds only the latest result.
    response = searchResult;
  }

  public SearchState getState() {
    return state;
  }

  public SearchResult getResponse() {
    return response;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dst, int flags) {
    // Type tag read back by AdSearchModelCreator. It must stay 0 to match its case.
    dst.writeInt(describeContents());
    dst.writeInt(lastSortOrder);
    dst.writeInt(page);
    dst.writeParcelable(request, 0);
    // The write order must match the reads in the parcel constructor exactly.
    dst.writeList(items);
    dst.writeList(redirects);
    dst.writeList(words);
    dst.writeList(miniCards);
    dst.writeInt(row);
    dst.writeInt(cell);
    // Written as 1 or 0; the reader treats only 1 as true.
    if (moreAvailable) {
      dst.writeInt(1);
    } else {
      dst.writeInt(0);
    }
  }

  @Override public void onMoreAvailable(boolean more) {
    this.moreAvailable = more;
  }

  /**
   * The getters return the live lists, so a caller's changes alter the model.
   */
  public ArrayList<Snippet> getItems() {
    return items;
  }

  public ArrayList<ParcelableStringMap> getMiniCards() {
    return miniCards;
  }

  public ArrayList<String> getWords() {
    return words;
  }

  public ArrayList<ModelItem> getRedirects() {
    return redirects;
  }

  public boolean isMoreAvailable() {
    return moreAvailable;
  }

  public PagedRequest getRequest() {
    return request;
  }
}
