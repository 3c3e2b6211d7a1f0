/*
 * Starts AppActivity under Robolectric and checks what a start sets up: sAppACtivity, the games
 * client inside MopubAds and, on the fifth start, the rating prompt. The other tests feed sign-in
 * results to onActivityResult and pass a failure with a resolution to
 * BaseGameUtils.resolveConnectionFailure.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.zc.bub.free.d20151118.R;
import com.zc.util.BaseGameUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void startKeepsTheActivityBuildsTheGamesClientAndPromptsOnTheFifthStart() {
		// The start count is kept across the five activities, so no dialog shows before the fifth
		// start.
		for (int start = 1; start <= 5; start++) {
			assertNull("start " + start, ShadowAlertDialog.getLatestAlertDialog());
			AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
			assertSame(activity, AppActivity.sAppACtivity);
			assertNotNull(activity.mMopubAds.mGoogleApiClient);
		}
		assertEquals("Rate Bub", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void signInResultRetriesOrReportsTheFailure() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// RESULT_OK for request 9001 connects again; the connection fails without a resolution, so
		// the fallback dialog shows signin_other_error.
		activity.onActivityResult(9001, Activity.RESULT_OK, null);
		assertEquals(activity.getString(R.string.signin_other_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		assertEquals("GooglePlayService login failed!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailureWithAResolutionStartsIt() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// FLAG_IMMUTABLE, since newer Android versions refuse a PendingIntent without a mutability
		// flag.
		PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
		assertTrue(BaseGameUtils.resolveConnectionFailure(activity, activity.mMopubAds.mGoogleApiClient,
				new ConnectionResult(resolution), 9001, "unused"));
		// The resolution is sent with the given request code, and no fallback dialog is shown.
		assertEquals(9001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
