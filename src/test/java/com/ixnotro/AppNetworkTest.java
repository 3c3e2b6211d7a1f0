/*
 * Runs the ad network against AppNetworkServer, a local HTTP server answering from a temporary
 * folder. The server starts once for the class with the sample icons copied in; before each test
 * the sample profile is copied again, AdManager's singleton is cleared, IConstants.apiUrl points
 * at the server and the timeout of -1 makes each read ask it. Tests steer the server's answers by
 * rewriting the profile and its edit time, which it reports as lastUpdate, and use waitFor to let
 * background downloads and main-looper posts finish.
 */
package com.ixnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import appnetwork.AppNetworkServer;
import com.ixnotro.utils.IConstants;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app network's jobs against the server's replacement in stubs/, serving a copy of its sample profile. */
@RunWith(RobolectricTestRunner.class)
public class AppNetworkTest {
	/**
	 * Relative, so the tests need the project folder as the working directory.
	 */
	private static final Path SAMPLE = Paths.get("stubs/server/profiles");
	private static final String KEY = "sample-key";
	/**
	 * A profile with no apps at all, so an app count of 0 shows it was downloaded.
	 */
	private static final String EMPTY_PROFILE = "{\"apps\": [], \"featured\": []}";
	private static Path dir;
	private static AppNetworkServer server;
	private Application context;
	private Path profile;

	@BeforeClass
	public static void startServer() throws Exception {
		dir = Files.createTempDirectory("profiles");
		Files.createDirectories(dir.resolve("icons"));
		for (String name : new String[] { "icons/words.png", "icons/cards.png", "icons/blocks.png" })
			Files.copy(SAMPLE.resolve(name), dir.resolve(name));
		// Port 0 lets the system pick a free port; url() reports the one chosen.
		server = new AppNetworkServer(dir, 0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		profile = dir.resolve(KEY + ".json");
		// Replaced because earlier tests leave an edited profile behind.
		Files.copy(SAMPLE.resolve(KEY + ".json"), profile, StandardCopyOption.REPLACE_EXISTING);
		// AdManager keeps the first context it is given: each test starts a new one with its own.
		Field instance = AdManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		IConstants.apiUrl = server.url();
		Ixnotro.setConfigExpireTimeout(-1);
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Polls up to 500 times with 10 ms pauses, about 5 seconds, idling the main looper each round
	 * so posted work such as ImageLoader setting a bitmap runs; the last assert fails the test if
	 * the condition never held.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private void editProfile(String json, long editTime) throws Exception {
		Files.write(profile, json.getBytes("UTF-8"));
		// The server returns this time as lastUpdate, so a time a minute ahead counts as newer
		// than what was stored, and reusing the same time does not.
		Files.setLastModifiedTime(profile, FileTime.fromMillis(editTime));
	}

	private String[] cachedIcons() {
		// The folder FileCache writes to; list() gives null when it does not exist yet, returned
		// as an empty array.
		String[] files = new File(context.getCacheDir(), "ixnotro_icons").list();
		return files == null ? new String[0] : files;
	}

	private static boolean showsIcon(View row) {
		ImageView icon = row.findViewById(R.id.thumbnail);
		// True only after a decoded bitmap has replaced the adc_icon placeholder that ImageLoader
		// sets first.
		return icon.getDrawable() instanceof BitmapDrawable
				&& shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.adc_icon;
	}

	@Test
	public void moreAppsListShowsTheAppsNotInstalledAndOpensTheMarket() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.blockdrop";
		// With block drop installed, two of the profile's three apps remain in the list.
		shadowOf(context.getPackageManager()).installPackage(installed);
		MoreAppsListActivity activity = Robolectric.buildActivity(MoreAppsListActivity.class).setup().get();
		ListView list = activity.getListView();
		waitFor(() -> list.getChildCount() == 2 && showsIcon(list.getChildAt(0)) && showsIcon(list.getChildAt(1)));
		View row = list.getChildAt(1);
		assertEquals("Card Towers", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Stack the cards, clear the table", ((TextView) row.findViewById(R.id.slogan)).getText().toString());
		// One file per icon address, since FileCache names each file by the address's hash.
		assertEquals(2, cachedIcons().length);

		// Row 0 is word garden: the click opens its market page and posts one view for app 1.
		shadowOf(list).performItemClick(0);
		assertEquals("market://details?id=com.example.wordgarden",
				shadowOf(activity).getNextStartedActivity().getDataString());
		waitFor(() -> server.count("viewapp", KEY, 1) == 1);

		// Makes starting an intent that no activity resolves throw, so the same click now ends in
		// the toast.
		shadowOf(context).checkActivities(true);
		shadowOf(list).performItemClick(0);
		assertEquals("Market not installed!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void featuredAppIsTheFirstFeaturedOrNull() throws Exception {
		assertEquals("Block Drop", Ixnotro.getFeaturedApp(context).getTitle());

		editProfile(EMPTY_PROFILE, System.currentTimeMillis() + 60000);
		assertNull(Ixnotro.getFeaturedApp(context));

		// Without stored config and with the server stopped there is nothing to read, so null
		// again; the finally block starts a new server on a new port and points apiUrl at it for
		// the tests that follow.
		context.getSharedPreferences(KEY, 0).edit().clear().commit();
		server.stop();
		try {
			assertNull(Ixnotro.getFeaturedApp(context));
		} finally {
			server = new AppNetworkServer(dir, 0);
			IConstants.apiUrl = server.url();
		}
	}

	@Test
	public void configIsCachedUntilItExpiresAndDownloadedAgainWhenEdited() throws Exception {
		AdManager manager = AdManager.getInstance(context);
		// A one-hour timeout keeps the just-downloaded config fresh, so the later edit is not
		// seen.
		Ixnotro.setConfigExpireTimeout(3600000);
		assertEquals(3, manager.getApps().size());
		long edited = System.currentTimeMillis() + 60000;
		editProfile(EMPTY_PROFILE, edited);
		assertEquals("fresh: the server is not asked", 3, manager.getApps().size());

		Ixnotro.setConfigExpireTimeout(-1);
		// An extra file in the icon folder shows that the new download empties it.
		new File(context.getCacheDir(), "ixnotro_icons/old").createNewFile();
		assertNotEquals(0, cachedIcons().length);
		assertEquals("newer edit time: downloaded again", 0, manager.getApps().size());
		assertEquals("the icons of the old profile are dropped", 0, cachedIcons().length);

		// The sample contents come back with the same edit time, which is not newer, so the stored
		// empty profile stays.
		editProfile(new String(Files.readAllBytes(SAMPLE.resolve(KEY + ".json")), "UTF-8"), edited);
		assertEquals("unchanged edit time: the local copy stays", 0, manager.getApps().size());
	}

	@Test
	public void aFailedDownloadKeepsTheCachedConfig() throws Exception {
		AdManager manager = AdManager.getInstance(context);
		assertEquals(3, manager.getApps().size());
		// A server whose profile is newer but whose download answers an error page.
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Answers lastUpdate with a time a minute ahead and every other path with status 500.
		failing.createContext("/", exchange -> {
			boolean lastUpdate = exchange.getRequestURI().getPath().equals("/lastUpdate");
			byte[] body = (lastUpdate ? String.valueOf(System.currentTimeMillis() + 60000) : "Internal error").getBytes("UTF-8");
			exchange.sendResponseHeaders(lastUpdate ? 200 : 500, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		failing.start();
		IConstants.apiUrl = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
		try {
			// The newer time asks for a download, the 500 fails it, and the three stored apps
			// remain.
			assertEquals(3, manager.getApps().size());
		} finally {
			failing.stop(0);
		}
	}

	@Test
	public void ourAppsAndTheServersCounts() throws Exception {
		AdManager manager = AdManager.getInstance(context);
		assertTrue(manager.isOurApp("com.example.wordgarden"));
		assertTrue("listed with an & tail", manager.isOurApp("com.example.cardtowers"));
		assertFalse(manager.isOurApp("com.example.other"));

		// Both counts are posted in the background, hence the wait; the install count takes the
		// key explicitly.
		manager.increaseViewCount(2);
		AdManager.increaseInstallCount(2, KEY);
		waitFor(() -> server.count("viewapp", KEY, 2) == 1 && server.count("installapp", KEY, 2) == 1);
	}
}
