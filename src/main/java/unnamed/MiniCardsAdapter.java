/*
 * Shows a list of listing maps, binding one row per listing through CarSummaryHolder with up to
 * four photos per row. getView looks for each photo first in the local bitmap map and then in
 * ImageCache. When both miss and photo downloading is enabled, it records the holder in
 * pendingPhotoTags and queues a fetch. onBitmapLoaded later posts a MiniCardPhotoTask to fill the
 * row in. Tapping a row starts a new search on the search model, using the base request's
 * parameters plus the listing's mark, model, year range and state.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.yandex.auto.AutoApplication;

public class MiniCardsAdapter extends BaseAdapter implements View.OnClickListener, BitmapListener {

    private final LayoutInflater inflater;
    private final int itemLayoutRes;
    private AdSearchModel searchModel = null;
    private ArrayList<ParcelableStringMap> listings = null;
    MiniCardsRefreshListener refreshListener = null;
    HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    /**
     * Maps a photo URL to the single holder waiting for it. A later row asking for the same URL
     * replaces the earlier holder.
     */
    public Map<String, CarSummaryHolder> pendingPhotoTags = new HashMap<String, CarSummaryHolder>();
    private PagedRequest baseRequest;

    /**
     * Created on the constructing thread, so photo callbacks arriving from other threads run on
     * that thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    public Object getItem(int position) {
        return getListing(position);
    }

    public MiniCardsAdapter(Activity context, int itemLayout, AdSearchModel searchModel,
            ArrayList<ParcelableStringMap> initialListings,
            MiniCardsRefreshListener listener, PagedRequest base) {
        itemLayoutRes = itemLayout;
        inflater = LayoutInflater.from(context);

        this.searchModel = searchModel;
        listings = new ArrayList<ParcelableStringMap>();
        // The initial listings are copied into a new list, so later changes to the caller's list
        // do not reach the adapter.
        listings.addAll(initialListings);

        refreshListener = listener;
        baseRequest = base;
    }

    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        if (handler != null) {
            handler.post(new MiniCardPhotoTask(this, url, bitmap));
        }
    }

    @Override
    public int getCount() {
        return listings.size();
    }

    public ParcelableStringMap getListing(int position) {
        return listings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View newView = convertView;
        CarSummaryHolder holder;
        // A recycled view that carries no holder tag is treated like no view, and a fresh row is
        // inflated.
        if (newView == null || newView.getTag() == null) {
            newView = inflater.inflate(itemLayoutRes, null);

            newView.setClickable(true);
            holder = new CarSummaryHolder(newView);
            newView.setTag(holder);
        } else {
            holder = (CarSummaryHolder) newView.getTag();
        }
        ParcelableStringMap listing = getListing(position);

        // Before a recycled row is rebound, each of its old URLs is passed to ImageCache.queueLoad
        // and its pending entry is removed. A photo arriving later for the previous listing then
        // finds no holder and is only cached.
        for (int i = 0; i < 4; i++) {
            if (holder.photoUrls[i] != null) {
                ImageCache.queueLoad(holder.photoUrls[i]);
                pendingPhotoTags.remove(holder.photoUrls[i]);
            }
        }

        holder.bind(listing);
        // All four photo slots are checked. A slot whose URL is null after bind gets no setPhotoAt
        // call.
        for (int i = 0; i < 4; i++) {
            if (holder.photoUrls[i] != null) {
                Bitmap bitmap = bitmapCache.get(holder.photoUrls[i]);
                if (bitmap == null) {
                    bitmap = ImageCache.getBitmap(holder.photoUrls[i]);
                    if (bitmap != null) {
                        bitmapCache.put(holder.photoUrls[i], bitmap);
                    }
                }
                holder.setPhotoAt(i, bitmap);
                if (bitmap == null) {
                    // Ok, we have not cached photo, so we should get it from
                    // network in background...
                    SharedPreferences settings =
                            AutoApplication.getContext().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE);
                    // The download_photos preference defaults to true when unset. When it is
                    // false, the slot stays without a photo and no holder is recorded.
                    if (settings.getBoolean("download_photos", true)) {
                        pendingPhotoTags.put(holder.photoUrls[i], holder);
                        ImageCache.queueFetch(holder.photoUrls[i]);
                    }
                }
            }
        }
        newView.setOnClickListener(this);

        return newView;
    }

    @Override
    public void onClick(View v) {
        // Search for listings matching the tapped card
        ParcelableStringMap listing = ((CarSummaryHolder) v.getTag()).getData();
        FullSearchBuilder builder =
                new FullSearchBuilder(AutoApplication.getUuid(), AutoPreferences.getRegion()).addParams(baseRequest.getParams())
                        .setMark(listing.getValue("mark_code")).setModel(listing.getValue("model_code"))
                        .setYearFromText(listing.getValue("year_from")).setYearToText(listing.getValue("year_to"))
                        .setState(listing.getValue("state"));

        searchModel.search(builder.build());
    }

    public void clearCache() {
        bitmapCache.clear();
    }
}
