/*
 * Writes 25 files of 100 KB each through the image provider's openOutputStream, then checks which
 * ones the cache kept. Presence is probed with openInputStream, where FileNotFoundException means
 * the file was dropped.
 */
package ru.yandex.auto.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The photo disk cache keeps its folder to size, dropping the least recently used files first. */
@RunWith(RobolectricTestRunner.class)
public class ImageProviderTest {

    private static boolean cached(ContentResolver resolver, String url) throws Exception {
        // The stream is opened only to probe whether the file exists, and try-with-resources
        // closes it at once.
        try (InputStream in = resolver.openInputStream(ImageProvider.buildImageUri(url))) {
            return true;
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    @Test
    public void writingPastTheLimitDropsTheOldestFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        byte[] photo = new byte[100 * 1024];
        // 2.5 MB, past either folder's limit (400 KB inside the app, 2 MB on external storage).
        for (int i = 0; i < 25; i++) {
            // Each url maps to its own cached file through buildImageUri.
            try (OutputStream out = resolver.openOutputStream(ImageProvider.buildImageUri("http://h/photo/" + i))) {
                out.write(photo);
            }
        }
        // A 400 KB limit holds at most four of these files and a 2 MB limit at most twenty, so
        // files 0 and 1 are gone and files 23 and 24 stay, whichever folder is in use.
        assertFalse(cached(resolver, "http://h/photo/0"));
        assertFalse(cached(resolver, "http://h/photo/1"));
        assertTrue(cached(resolver, "http://h/photo/23"));
        assertTrue(cached(resolver, "http://h/photo/24"));
    }
}
