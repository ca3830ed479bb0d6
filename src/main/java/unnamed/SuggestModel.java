/*
 * Keeps the current suggestion words and fetches new ones with a RequestAsyncTask of
 * WordSuggestRequest, acting itself as that task's RequestListener. Results arrive in onResponse,
 * which replaces the words and tells the listener. Only the words survive parcelling; the listener
 * and any running task are not written. So a restored model needs setListener again and has no
 * request in flight.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.yandex.auto.AutoApplication;

/**
 * Word suggestions for the text being typed. Each new text cancels the request still running for
 * the previous one; an empty text clears the words without a request.
 */
public class SuggestModel implements Parcelable, RequestListener<SearchResult> {
    private ArrayList<String> words = new ArrayList<String>();
    private SuggestListener listener;
    /**
     * The running request, if any. suggest cancels it with interruption and drops it before
     * starting another.
     */
    private RequestAsyncTask<WordSuggestRequest, SearchResult> task;

    public static final Parcelable.Creator<SuggestModel> CREATOR = new Parcelable.Creator<SuggestModel>() {
        public SuggestModel createFromParcel(Parcel parcel) {
            return new SuggestModel(parcel);
        }

        public SuggestModel[] newArray(int size) {
            return new SuggestModel[size];
        }
    };

    public SuggestModel() {
    }

    SuggestModel(Parcel parcel) {
        // readStringList fills the list created by the field initializer, in the order
        // writeToParcel wrote it.
        parcel.readStringList(words);
    }

    public void setListener(SuggestListener listener) {
        this.listener = listener;
    }

    public ArrayList<String> getWords() {
        return words;
    }

    public void suggest(String text) {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        // Whitespace-only text counts as empty: "  " clears the words the same way "" does.
        if (text.trim().length() == 0) {
            onResponse(null);
            return;
        }
        task = new RequestAsyncTask<WordSuggestRequest, SearchResult>(this);
        // The uuid is read from AutoApplication on every call.
        task.execute(new WordSuggestRequest(AutoApplication.getUuid(), text));
    }

    @Override public void onRequestState(RequestState state) {
        DebugLog.debug("[YAuto:SuggestModel]", "state: " + state);
    }

    /**
     * A null response (empty text) clears the words.
     */
    @Override public void onResponse(SearchResult response) {
        // A null response gives a new empty list, so for empty text listeners get an empty list
        // rather than null.
        words = response == null ? new ArrayList<String>() : response.getWords();
        if (listener != null) {
            listener.onWordsReceived(words);
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(words);
    }
}
