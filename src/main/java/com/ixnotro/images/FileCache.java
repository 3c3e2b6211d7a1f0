package com.ixnotro.images;

import android.content.Context;

import java.io.File;

/**
 * The downloaded icons, kept on disk in the app's cache folder, one file per address.
 */
public class FileCache {
	private final File mCacheDir;

	public FileCache(Context context) {
		mCacheDir = new File(context.getCacheDir(), "ixnotro_icons");
		mCacheDir.mkdirs();
	}

	File getFile(String url) {
		// The name is the address's hashCode, which may be negative, so two addresses with equal
		// hashes share one file.
		return new File(mCacheDir, String.valueOf(url.hashCode()));
	}

	public void clear() {
		File[] files = mCacheDir.listFiles();
		if (files == null) return;
		for (File f : files) f.delete();
	}
}
