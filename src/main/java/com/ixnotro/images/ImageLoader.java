package com.ixnotro.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ixnotro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the placeholder icon at once, then the icon from the disk cache, downloading it into the
 * cache first when it is not there. Rows are reused, so an icon is set only if its view still
 * shows the same address.
 */
public class ImageLoader {
	private final FileCache mFileCache;
	/**
	 * Weak keys, so a view that is no longer used is not held here; each view maps only to the
	 * address it was last given.
	 */
	private final Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three loads run at once; later calls wait in the executor's queue.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		mFileCache = new FileCache(context);
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the load starts, so the posted check compares against the newest address
		// for this view.
		mImageViews.put(imageView, url);
		imageView.setImageResource(R.drawable.adc_icon);
		mExecutor.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				// Views may only be changed on the main thread, hence the post back to its looper.
				mHandler.post(new Runnable() {
					public void run() {
						// A failed download, or a file that doesn't decode, leaves the placeholder
						// in place.
						if (bitmap != null && url.equals(mImageViews.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File f = mFileCache.getFile(url);
		// A file that exists counts as complete; a failed download deletes its partial file so the
		// next call tries again.
		if (!f.exists()) {
			try {
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(f);
				byte[] buffer = new byte[4096];
				int size;
				while ((size = is.read(buffer)) != -1) os.write(buffer, 0, size);
				os.close();
				is.close();
			} catch (Exception e) {
				f.delete();
				return null;
			}
		}
		return BitmapFactory.decodeFile(f.getPath());
	}
}
