package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import ru.yandex.auto.AutoApplication;

/**
 * SearchModel - top-level model class section.
 *
 */
public class SearchModel<T1 extends BaseRequest, T2 extends BaseResponse>
    implements Parcelable, RequestListener<T2> {
  private RequestState state = RequestState.REQUEST_NOT_STARTED;
  private RequestAsyncTask<T1, T2> task = null;
  T1 request;

  public final String key;
  private T2 result;

  public SearchModel(String key) {
    this.key = key;
  }

  public void setListener(SearchModelListener listener) {
    this.listener = listener;
  }

  private SearchModelListener listener;

  // waits until the uuid is available
  private UuidListener uuidCallback = new SearchModelCallback(this);

    public void execute(T1 request) {
        // Runs only from REQUEST_NOT_STARTED; in any other state the call does nothing.
        if (state != RequestState.REQUEST_NOT_STARTED) {
            DebugLog.warn("[YAuto:LocationModel]", "Can't execute request. Already in progress");
            return;
        }

        // Stored before the branch because the uuid callback sets the uuid on this request and
        // starts the task.
        this.request = request;
        if (request.getUuid() == null && request.isAuthRequired()) {
            onRequestState(RequestState.REQUEST_WAITING_UUID);
            AutoApplication.addListener(uuidCallback);
        } else {
            startTask();
        }
    }

    void startTask() {
        task = new RequestAsyncTask<T1, T2>(this);
        task.execute(request);
    }

    public void onRequestState(RequestState state) {
        // The listener hears only real changes; setting the same state again is silent.
        if (this.state != state) {
            DebugLog.debug("[YAuto:LocationModel]", "setState: " + state);
            this.state = state;

            if (listener != null)
                listener.onModelChanged(this);
        }
    }

    public void cancel() {
        // A task left from an earlier request does not count while a new one waits for the uuid.
        if (task != null && getState() != RequestState.REQUEST_WAITING_UUID) {
            // State is reset only if the task could still be cancelled.
            if (task.cancel(true)) {
                onRequestState(RequestState.REQUEST_NOT_STARTED);
            }
        }
        else if (getState() == RequestState.REQUEST_WAITING_UUID) {
            AutoApplication.removeListener(uuidCallback);
            onRequestState(RequestState.REQUEST_NOT_STARTED);
        }
    }

    // RequestListener<T> implementation
    public void onResponse(T2 result) {
        this.result = result;
    }
    // RequestListener<T> implementation end

    // Getters
    public RequestState getState() {
        return state;
    }

    public T2 getResult() {
        return result;
    }

    // Parcelable implementation
  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flag) {
    // Subclasses override describeContents, so this first int is the type tag SearchModelCreator
    // switches on.
    parcel.writeInt(describeContents());
    parcel.writeString(key);
    parcel.writeParcelable(request, 0);
  }

  /**
   * Only key and request are restored; state, task and result start fresh.
   */
  protected SearchModel(Parcel parcel) {
    key = parcel.readString();
    request = parcel.readParcelable(AdSearchModel.class.getClassLoader());
  }

  public static final Parcelable.Creator<SearchModel> CREATOR = new SearchModelCreator();
}
