/*
 * Calls the static utilities that the game's C++ reaches, with AppActivity started fresh before
 * each test, and checks the intents they start: share and mail choosers, attachment types, market
 * pages, or a toast when no market app can take them. Preferences, the bundled SQLite databases
 * and the vibrator are checked too, each on the state that setUp's activity gives.
 */
package org.cocos2dx.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The static utilities that the game's C++ calls, with AppActivity started as the program starts it. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	/**
	 * The market link the share texts must contain for this app's package.
	 */
	private static final String MARKET_LINK = "http://market.android.com/details?id=com.zc.bub.free.d20151118";
	private AppActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** The intent inside the chooser that was started last. */
	private Intent chosen() {
		// Each call takes the next started intent, and the assert fails if it was not a chooser.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static String text(Intent intent) {
		// Read as a CharSequence, which covers text put as a String too.
		return intent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
	}

	@Test
	public void shareAndFeedbackMails() {
		SNSUtil.share(activity, "subject", "body");
		Intent share = chosen();
		assertEquals("subject", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("body", text(share));

		SNSUtil.feedBack(activity, "idea", "more levels", "dev@example.com");
		assertArrayEquals(new String[] { "dev@example.com" }, chosen().getStringArrayExtra(Intent.EXTRA_EMAIL));

		SNSUtil.shareAppByFormattedUrl(activity, "subject", "Get it: ");
		// The given prefix comes before a fixed sentence carrying the market link.
		assertEquals("Get it: Please search " + MARKET_LINK + " to get it!", text(chosen()));

		SNSUtil.jniShareAppByFormattedUrl();
		// Takes no arguments and works from sAppACtivity, set when AppActivity started; only the
		// ending of its text is checked.
		assertTrue(text(chosen()).endsWith("You can get it from : " + MARKET_LINK + "!"));
	}

	@Test
	public void attachmentTypeFollowsTheExtension() {
		// Each pair is a file name and the MIME type expected; an unknown extension falls back to
		// application/octet-stream.
		String[][] cases = { { "log.gz", "application/x-gzip" }, { "log.txt", "text/plain" }, { "log.bin", "application/octet-stream" } };
		for (String[] c : cases) {
			SNSUtil.shareAttachment(activity, "/sdcard/" + c[0]);
			Intent share = chosen();
			assertEquals(c[1], share.getType());
			// The path is sent as a file URI.
			assertEquals("file:///sdcard/" + c[0], share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		}
	}

	@Test
	public void marketPagesOrAToastWithoutAMarket() {
		SNSUtil.doRating(activity, "com.example.game");
		assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
		SNSUtil.getMoreApp(activity, "Example");
		assertEquals("market://search?q=pub:Example", shadowOf(activity).getNextStartedActivity().getDataString());

		// Starting an intent no activity resolves now throws, so both calls show the toast instead
		// of a page.
		shadowOf(activity.getApplication()).checkActivities(true);
		SNSUtil.doRating(activity, "com.example.game");
		assertEquals("Can't find any Market Client", ShadowToast.getTextOfLatestToast());
		// Cleared so the second toast is known to come from getMoreApp.
		ShadowToast.reset();
		SNSUtil.getMoreApp(activity, "Example");
		assertEquals("Can't find any Market Client", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void packageInstalled() {
		assertTrue(SNSUtil.isPackageInstalled(activity, activity.getPackageName()));
		assertFalse(SNSUtil.isPackageInstalled(activity, "com.example.missing"));
	}

	@Test
	public void preferencesKeepBooleansAndInts() {
		// The singleton is cleared so getInstance binds to this test's activity.
		SharePreferenceUtil.sharePreferenceUtil = null;
		SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(activity);
		prefs.saveBoolean("sound", true);
		prefs.saveInt("level", 7);
		assertTrue(prefs.getBoolean("sound", false));
		assertEquals(7, prefs.getInt("level", 0));
		// Keys never saved return the default passed in.
		assertFalse(prefs.getBoolean("music", false));
		assertEquals(3, prefs.getInt("stars", 3));
	}

	private static long rows(File db) {
		// Opened read-only and closed in the finally block, so the count leaves the file as it
		// was.
		SQLiteDatabase opened = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(opened, "placeholder");
		} finally {
			opened.close();
		}
	}

	@Test
	public void bundledDatabasesAreCopiedOnce() throws Exception {
		SqliteUtil.copySqlite();
		// The bundled "bub" database is copied into the databases folder with one row in its
		// table.
		assertEquals(1, rows(activity.getDatabasePath("bub")));

		File tester = activity.getDatabasePath("tester");
		// A file already there is left alone; only after deleting it does the copy happen again.
		Files.write(tester.toPath(), "kept".getBytes("UTF-8"));
		SqliteUtil.copyEncryptionSqlite();
		assertEquals("kept", new String(Files.readAllBytes(tester.toPath()), "UTF-8"));
		tester.delete();
		SqliteUtil.copyEncryptionSqlite();
		assertEquals(1, rows(tester));
	}

	@Test
	public void vibratesFor100ms() {
		AndroidVibrateUtil.vibrate(activity);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// A single call vibrates for 100 ms.
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
	}
}
