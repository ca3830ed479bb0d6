/*
 * Shows search results from an AdSearchModel as rows bound through CarAdHolder, plus one trailing
 * loading row while the model reports more results. The first time that loading row is shown, it
 * calls the model's append. resetPendingView must be called afterwards so that the next page can
 * trigger again. Photos come from the local map, then ImageCache, then a queued fetch whose result
 * returns through onBitmapLoaded and ResultPhotoTask. Tapping a row opens its snippet in
 * BrowserActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.BrowserActivity;
import ru.yandex.auto.R;

public class ResultAdapter extends BaseAdapter implements View.OnClickListener, BitmapListener {

    private final LayoutInflater inflater;
    private final Activity activity;
    private final int itemLayoutRes;

    /**
     * Non-null while a page load is pending. While it is set, the loading row is reused and append
     * is not called again.
     */
    private View pendingView = null;

    private AdSearchModel dataSource = null;
    ResultsCallback listener = null;
    HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    public Map<String, CarAdHolder> pendingPhotoTags = new HashMap<String, CarAdHolder>();
    private Handler handler;

    @Override
    public Object getItem(int position) {
        return getListingAt(position);
    }

    public ResultAdapter(Activity context, int resource,
            AdSearchModel src, ResultsCallback callback) {
        activity = context;
        itemLayoutRes = resource;
        inflater = LayoutInflater.from(activity);
        dataSource = src;
        listener = callback;
        handler = new Handler();
    }

    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        if (handler != null) {
            handler.post(new ResultPhotoTask(this, url, bitmap));
        }
    }

    @Override
    public int getCount() {
        // With 20 items and more available, the count is 21, and the last row is the loading row.
        if (dataSource.isMoreAvailable()) {
            return dataSource.getItems().size() + 1;
        }
        return dataSource.getItems().size();
    }

    public Snippet getListingAt(int position) {
        // Positions past the loaded items, such as the loading row, give null.
        if (position < dataSource.getItems().size()) {
            return dataSource.getItems().get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup container) {
        View result = v;
        // Only the position right after the last item is the loading row, and only while more
        // results are available.
        if (position == dataSource.getItems().size() && dataSource.isMoreAvailable()) {
            if (pendingView == null) {
                pendingView = createPendingView(container);
                dataSource.append();
            }
            result = pendingView;
        } else {
            CarAdHolder holder;
            // The loading row has no tag. If the list hands it back as convertView for a normal
            // row, a fresh row is inflated instead of casting a null tag.
            if (result == null || result.getTag() == null) {
                result = inflater.inflate(itemLayoutRes, null);

                result.setClickable(true);
                holder = new CarAdHolder(result);
                result.setTag(holder);
            } else {
                holder = (CarAdHolder) result.getTag();
            }
            Snippet snippet = getListingAt(position);
            // The recycled row's previous URL is released and its pending entry dropped, so a late
            // photo cannot land in the rebound row.
            if (holder.pictureUrl != null) {
                ImageCache.queueLoad(holder.pictureUrl);
                pendingPhotoTags.remove(holder.pictureUrl);
            }

            holder.bind(snippet);
            if (holder.pictureUrl != null) {
                Bitmap bitmap = bitmapCache.get(holder.pictureUrl);
                if (bitmap == null) {
                    bitmap = ImageCache.getBitmap(holder.pictureUrl);
                    if (bitmap != null) {
                        bitmapCache.put(holder.pictureUrl, bitmap);
                    }
                }
                holder.setPhoto(bitmap);
                if (bitmap == null) {
                    // Ok, we have not cached photo, so we should get it from
                    // network in background...
                    SharedPreferences settings =
                            AutoApplication.getContext().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE);
                    // A fetch is queued only when the download_photos preference is on, which is
                    // its default.
                    if (settings.getBoolean("download_photos", true)) {
                        pendingPhotoTags.put(holder.pictureUrl, holder);
                        ImageCache.queueFetch(holder.pictureUrl);
                    }
                }
            }

            result.setOnClickListener(this);

        }
        return result;
    }

    protected View createPendingView(ViewGroup container) {
        return inflater.inflate(R.layout.pending_layout, container, false);
    }

    public void resetPendingView() {
        pendingView = null;
    }

    @Override
    public void onClick(View v) {
        CarAdHolder holder = (CarAdHolder) v.getTag();
        Snippet snippet = holder.getData();
        if (snippet != null) {
            BrowserActivity.startWithSnippet(activity, snippet);
        }
    }

    public void clearPhotos() {
        bitmapCache.clear();
    }
}
