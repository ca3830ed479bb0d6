/*
 * Keeps a size-capped disk cache of images, stored as files named by an MD5 hash and reached
 * through content URIs. The static helpers build a URI from an image URL and go through the
 * ContentResolver, which calls this provider's openFile or delete. Those methods map the URI to a
 * file in cacheDir and keep cachedFiles ordered from oldest to most recently touched. After each
 * open, trimCache deletes files from the front of that list until the directory fits maxCacheSize.
 * onCreate must run initCacheDir (through registerMediaReceiver) before loadCachedFiles, because
 * listing needs cacheDir.
 */
package ru.yandex.auto.utils;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ListIterator;

import unnamed.DebugLog;
import unnamed.FileAgeComparator;

public class ImageProvider extends ContentProvider {

	public static final Uri CONTENT_URI;

	private File cacheDir;

	/**
	 * Limit in bytes, compared against the summed file lengths from computeDirectorySize; it is
	 * set again whenever the cache directory is chosen.
	 */
	private int maxCacheSize;

	/**
	 * File names in eviction order: the front is evicted first, and every open moves its name to
	 * the back; guarded by synchronizing on the list itself.
	 */
	private final ArrayList<String> cachedFiles = new ArrayList<String>();

	private BroadcastReceiver mediaReceiver;

	static {
		CONTENT_URI = Uri.parse("content://ru.yandex.auto.util.ImageProvider");
	}

	/**
	 * Writing goes through openFile in "w" mode, which recreates the file empty, so a null image
	 * leaves an empty cache file behind; failures are only logged.
	 */
	public static void addImage(String url, Bitmap image,
			Context context) {

		if(url == null || url.length() == 0) {
			return;
		}

		final Uri uri = buildImageUri(url);

        DebugLog.debug("[YAuto:ImageProvider]", "ADD IMAGE: " +
                md5Hex(url) + " URL: " + url);

		try {
			final OutputStream output =
					context.getContentResolver().openOutputStream(uri);
			try {

				if (image != null) {
					// JPEG at quality 75, so a PNG or alpha image is stored lossily and without
					// transparency.
					image.compress(Bitmap.CompressFormat.JPEG, 75, output);
				}

			} finally {
				output.close();
			}
		} catch (Exception e) {
			DebugLog.debugWithThrowable(ImageProvider.class.getName(),
                                        " can't add an image", e);
		}
	}

	/**
	 * Returns null for an empty URL, a missing file, undecodable bytes or running out of memory;
	 * the whole file is buffered in memory before decoding.
	 */
	public static Bitmap getImage(String url, Context context) {
		Bitmap bitmap = null;

		if(url == null || url.length() == 0) {
			return bitmap;
		}

		final Uri uri = buildImageUri(url);

        DebugLog.debug("[YAuto:ImageProvider]", "GET IMAGE: " +
                md5Hex(url) + " URL: " + url);

		try {

			final InputStream input =
					context.getContentResolver().openInputStream(uri);
			try {
				int n;
				final byte[] buffer = new byte[4096];
				final ByteArrayOutputStream stream =
						new ByteArrayOutputStream();

				while ((n = input.read(buffer)) != -1) {
					stream.write(buffer, 0, n);
				}

				input.close();
				stream.close();

				final byte[] imageBytes = stream.toByteArray();
				final BitmapFactory.Options options = new BitmapFactory.Options();
				bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
													   imageBytes.length,
													   options);
			} finally {
				input.close();
			}
		} catch (OutOfMemoryError e) {
			bitmap = null;
		} catch (Exception e) {
			bitmap = null;
		}

		return bitmap;
	}

	public static void removeImage(String url, Context context) {
		if(url == null || url.length() == 0) {
			return;
		}

		final Uri uri = buildImageUri(url);

        DebugLog.debug("[YAuto:ImageProvider]", "REMOVE IMAGE: " +
                md5Hex(url) + " URL: " + url);

        // Reaches delete below, which reports 1 only if a file was actually removed.
        context.getContentResolver().delete(uri, null, null);

	}

	public static Uri buildImageUri(String url) {
		// The URL's hash goes in the "address" parameter; openFile and delete hash that value
		// again to get the file name, so both sides must keep applying md5Hex the same way.
		return CONTENT_URI.buildUpon().appendQueryParameter("address", md5Hex(url)).build();
	}

    @Override
    public boolean onCreate() {
        registerMediaReceiver();
        loadCachedFiles();
        return true;
    }

    final void loadCachedFiles() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            files = new File[0];
        }

        // Sets the initial eviction order, with cachedFiles starting in the order
        // FileAgeComparator gives.
        Arrays.sort(files, new FileAgeComparator());

        for (File file : files) {
            cachedFiles.add(file.getName());
        }
    }

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws
																FileNotFoundException {
		// A URI without an "address" parameter gives null here, and md5Hex fails on null.
		final String address = md5Hex(uri.getQueryParameter("address"));
		int imode = 0;

		File file = new File(cacheDir, address);

		synchronized (cachedFiles) {
			if (mode.equals("r")) {
				imode = ParcelFileDescriptor.MODE_READ_ONLY;
                // Touching the file also serves as an existence check: setLastModified fails on a
                // missing file, so reading an uncached image throws FileNotFoundException.
                if (!file.setLastModified(System.currentTimeMillis())) {
                    throw new FileNotFoundException();
                }
			} else if (mode.equals("w")) {
                imode = ParcelFileDescriptor.MODE_WRITE_ONLY;
                
                if (file.exists() && !file.delete()) {
                    file.delete();
                }

                try {
                    // Every write starts from an empty file, so any old content for this address
                    // is discarded.
                    file.createNewFile();
                }
                catch (IOException e) {
                    throw new FileNotFoundException();
                }
                DebugLog.debug(ImageProvider.class.getName(), "file has been created " + file.getName() + file.exists());
			} else {
				throw new UnsupportedOperationException();
			}

			// Moving the address to the back makes it the last candidate for eviction in
			// trimCache.
			cachedFiles.remove(address);
			cachedFiles.add(address);
			trimCache();
		}

		return ParcelFileDescriptor.open(file, imode);
	}

	private synchronized void trimCache() {
        ListIterator<String> iterator = cachedFiles.listIterator(0);
			// Size is measured again on each pass, so eviction stops as soon as the directory
			// fits; for example, with 500 KB on disk and a 400 KB limit, files are deleted from
			// the front until the total drops to 400 KB or below.
			while (iterator.hasNext() &&
                   computeDirectorySize(cacheDir) > maxCacheSize) {
				deleteCachedFile(iterator.next());
                iterator.remove();
			}

	}

	/**
	 * Returns false for a null address or a file that does not exist; delete is tried a second
	 * time if the first attempt returns false.
	 */
	private boolean deleteCachedFile(String address) {
		boolean result = false;

		if (address != null) {
			File file = new File(cacheDir, address);
			if (file.exists()) {
				result = file.delete();

                if (!result) {
                    result = file.delete();
                }

				DebugLog.debug("[YAuto:ImageProvider]", "file" + address +
						" is deleted = " + result);
			}
		}

		return result;
	}

	private static String md5Hex(String string) {
		try {

			final MessageDigest md5 = MessageDigest.getInstance("MD5");
			final byte md5bytes[] = md5.digest(string.getBytes("UTF-8"));
			final StringBuilder buffer = new StringBuilder();

			for (byte b : md5bytes) {
				// Masking with 0xFF turns signed bytes into 0 to 255, so -1 becomes "ff"; values
				// below 16 get a leading zero, so 10 becomes "0a", and the result is always 32 hex
				// characters.
				String hex = Integer.toHexString(b & 0xFF);

				if (hex.length() == 1) {
					buffer.append('0');
				}

				buffer.append(hex);
			}

			return buffer.toString();

		} catch (NoSuchAlgorithmException e) {
			throw new AssertionError(e);
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}

	}

	/**
	 * Only file access through openFile and deletion do any work here; query, getType, insert and
	 * update return null or 0.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		int result = 0;
		
		final String address = md5Hex(uri.getQueryParameter("address"));
		
		if(deleteCachedFile(address)) {
			synchronized (cachedFiles) {
				cachedFiles.remove(address);
			}
			result = 1;
		}
		
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
		// Only the eviction list is emptied; the files stay on disk, and trimCache can no longer
		// evict them until the list is loaded again.
		cachedFiles.clear();
		
	}
	
	/**
	 * Recurses into subdirectories; an unreadable directory (listFiles returning null) counts as 0
	 * bytes.
	 */
	private long computeDirectorySize(File dir) {
		long sum = 0;
		
		if(dir.isFile()) {
			sum = dir.length();
			
		} else {
			File[] children = dir.listFiles();
			
			if(children != null && children.length > 0) {
				for(File child : children) {
					if(child.isFile()) {
						sum += child.length();
					} else {
						sum += computeDirectorySize(child);
					}
				}
			}
		}
		
		return sum;
	}

    void registerMediaReceiver() {
		this.mediaReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// A mount, removal or eject can switch the cache between external and internal
					// storage, so the list is rebuilt from whichever directory is now in use.
					initCacheDir();
					synchronized (cachedFiles) {
						cachedFiles.clear();
						loadCachedFiles();
					}
				}
			};

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: data URI, and without this scheme the filter would not
        // match them.
        intentFilter.addDataScheme("file");
        this.getContext().registerReceiver(mediaReceiver, intentFilter);
		
		initCacheDir();
	}
    
    /**
     * External storage gets about 2 MB (2048000 bytes); otherwise the app's internal cache
     * directory gets 400 × 1024 = 409600 bytes. If the folder cannot be created, the failure is
     * only logged.
     */
    final void initCacheDir() {
		String state = Environment.getExternalStorageState();
		
		if(state.equals(Environment.MEDIA_MOUNTED)) {
			this.cacheDir =
					new File(Environment.getExternalStorageDirectory(),
							 "yandexauto/imagecache");
			this.maxCacheSize = 2048000;

			if (!this.cacheDir.exists() && !this.cacheDir.mkdirs()) {
				DebugLog.error("[YAuto:ImageProvider]",
							   "Can't create image cache folder");
			}
		} else {
			this.cacheDir = new File(this.getContext().getCacheDir(),
									 "yauto_images");
			this.maxCacheSize = 400 * 1024;

			if (!this.cacheDir.exists() && !this.cacheDir.mkdir()) {
				DebugLog.error("[YAuto:ImageProvider]",
							   "Can't create image cache folder");
			}
		}
    }

}
