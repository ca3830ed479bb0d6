/*
 * Waits for one URL's bitmap and stores it through ImageProvider; callbacks for other URLs are
 * ignored, so one shared listener set can serve every request.
 */
package unnamed;

import android.graphics.Bitmap;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.utils.ImageProvider;

final class ImageSaveListener implements BitmapListener {
    final String url;

    ImageSaveListener(String url) {
        this.url = url;
    }

    @Override
    public void onBitmapLoaded(String url, Bitmap bm) {
        if (this.url.equals(url)) {
            ImageProvider.addImage(this.url, bm, AutoApplication.getContext());
        }
    }
}
