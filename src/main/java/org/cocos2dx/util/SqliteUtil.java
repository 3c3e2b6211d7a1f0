/*
 * Copies bundled SQLite files from the assets folder into the app's database directory on first
 * run, so database code can open them by name. copySqlite copies images/bub as the database "bub",
 * while copyEncryptionSqlite joins images/game_file_1 and images/tester_2 into the database
 * "tester". Both read through AppActivity.sAppACtivity, so that activity must exist before either
 * is called. An existing target file is never overwritten, and an IOException closes the streams
 * and deletes the partial file.
 */
package org.cocos2dx.util;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.cpp.AppActivity;

public class SqliteUtil {
	private static final String TAG = "SqliteUtil";

	public static void copySqlite() {
		final String PARENT_PATH = "images/";
								  
		final String DB_NAME = "bub";

		Context mContext = AppActivity.sAppACtivity.getApplicationContext();
		
		File sqliteFile = mContext.getDatabasePath(DB_NAME);
		// The databases directory may not exist before any database is opened, and
		// FileOutputStream would fail without it.
		sqliteFile.getParentFile().mkdirs();
		 
		 // Because an existing file skips the copy, a changed asset in a newer build does not
		 // replace a database that is already installed.
		 if ( !sqliteFile.exists() ) {
			InputStream is = null;
			FileOutputStream fos = null;
			byte[] buffer = null;
			int size = 0;

			try {

				buffer = new byte[4096];
				is = mContext.getAssets().open(PARENT_PATH + DB_NAME);
				fos = new FileOutputStream(sqliteFile);

				// A 10000-byte asset is written as 4096, 4096 and 1808 bytes before read returns
				// -1.
				while (true) {
					size = is.read(buffer);
					if (size == -1)
						break;
					fos.write(buffer, 0, size);
				}

				fos.flush();
				fos.close();
				is.close();
				 

			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy leaves no partial file, so the next run copies again.
				close(is);
				close(fos);
				// Deleting the partial file lets the exists() check trigger a full copy on the
				// next call.
				sqliteFile.delete();
				return;
			}
		}

		

		// This is logged also when no copy was needed; a failed copy returns above.
		Log.d(TAG, "Copy db successfully!");
	}
  
	public static void copyEncryptionSqlite() {
		final String PARENT_PATH = "images/";

		final String DB_PART_1 = "game_file_1";
		final String DB_PART_2 = "tester_2";
		final String DB_NAME = "tester";

		Context mContext = AppActivity.sAppACtivity.getApplicationContext();

		File sqliteFile = mContext.getDatabasePath(DB_NAME);
		sqliteFile.getParentFile().mkdirs();

		if (!sqliteFile.exists()) {
			InputStream is1 = null;
			InputStream is2 = null;
			FileOutputStream fos = null;
			byte[] buffer = null;
			int size = 0;

			try {

				buffer = new byte[4096];
				is1 = mContext.getAssets().open(PARENT_PATH + DB_PART_1);
				is2 = mContext.getAssets().open(PARENT_PATH + DB_PART_2);

				fos = new FileOutputStream(sqliteFile);

				// the database is stored as two asset parts, joined in order
				while (true) {
					// Part 1 is read to its end before part 2 starts, so their order in the output
					// matches the order of the two loops.
					size = is1.read(buffer);
					if (size == -1)
						break;
					fos.write(buffer, 0, size);
				}

				buffer = new byte[4096];
				while (true) {
					size = is2.read(buffer);
					if (size == -1)
						break;
					fos.write(buffer, 0, size);
				}
				
				
				fos.flush();
				fos.close();
				is1.close();
				is2.close();

			} catch (IOException e) {
				e.printStackTrace();
				close(is1);
				close(is2);
				close(fos);
				sqliteFile.delete();
				return;
			}
		}

		Log.d(TAG, "Copy db successfully!");
	}

	/**
	 * IOExceptions on close are only printed, so cleanup goes on to delete the partial file even
	 * if one stream fails to close.
	 */
	private static void close(Closeable stream) {
		try {
			if (stream != null)
				stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
