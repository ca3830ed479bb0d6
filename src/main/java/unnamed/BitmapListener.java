/*
 * Callback for a bitmap that has become available for a URL.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapListener {
    public void onBitmapLoaded(String url, Bitmap bm);
}
