/*
 * Drives Ixnotro's rating, quit and more-apps dialogs on a bare Activity built anew in setUp,
 * checking which intent each button starts, whether the activity finishes and whether the app is
 * stored as rated. click presses a button of the latest AlertDialog and idles the main looper so
 * posted work runs before the asserts; assertStarted takes the next started intent and checks its
 * data.
 */
package com.ixnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IxnotroDialogsTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertStarted(String data) {
		assertEquals(data, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void quitDialogSetsItsTextAndOpensTheList() {
		Ixnotro.showQuitDialog(activity);
		Dialog quit = ShadowDialog.getLatestDialog();
		((QuitDialog) quit).setMessage("Leaving?");
		assertEquals("Leaving?", ((TextView) quit.findViewById(R.id.adc_quit_text)).getText().toString());

		Ixnotro.showMoreAppsDialog(activity);
		Dialog more = ShadowDialog.getLatestDialog();
		// The yes button both starts the app list and dismisses the dialog.
		more.findViewById(R.id.adc_btn_yes).performClick();
		assertEquals(MoreAppsListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(more.isShowing());
	}

	@Test
	public void rateOrShowMoreAppsDialogRatesOrFallsBackToTheQuitDialog() {
		Ixnotro.rateOrShowMoreAppsDialog(activity);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate Bub", shadowOf(prompt).getTitle().toString());
		assertTrue(shadowOf(prompt).getMessage().toString().contains("enjoy playing Bub"));
		// Declining finishes the activity without storing a rating.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		assertFalse(Ixnotro.isAppRated(activity));

		// A new activity, since the previous one is finishing.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Ixnotro.rateOrShowMoreAppsDialog(activity);
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Ixnotro.isAppRated(activity));
		assertStarted("market://details?id=" + activity.getPackageName());
		assertTrue(activity.isFinishing());

		// Once rated, no prompt comes: the call falls back to the quit dialog.
		Ixnotro.rateOrShowMoreAppsDialog(activity);
		assertTrue(ShadowDialog.getLatestDialog() instanceof QuitDialog);
	}

	@Test
	public void ratingPromptComesEveryFifthUseUntilRated() {
		// Uses 1 to 4 show nothing and the fifth shows the prompt; declining twice still brings it
		// back on the fifteenth use.
		for (int cycle = 0; cycle < 2; cycle++) {
			for (int use = 1; use < 5; use++) {
				Ixnotro.showRatingApp(activity);
				assertNull("use " + use, ShadowAlertDialog.getLatestAlertDialog());
			}
			Ixnotro.showRatingApp(activity);
			click(DialogInterface.BUTTON_NEGATIVE);
			// Clears the latest dialog so the null checks of the next cycle see only new ones.
			ShadowAlertDialog.reset();
		}
		for (int use = 1; use <= 5; use++) Ixnotro.showRatingApp(activity);
		click(DialogInterface.BUTTON_POSITIVE);
		assertStarted("market://details?id=" + activity.getPackageName());
		// Unlike the rate-or-more-apps prompt, rating here leaves the activity running.
		assertFalse(activity.isFinishing());
		ShadowAlertDialog.reset();
		for (int use = 1; use <= 10; use++) Ixnotro.showRatingApp(activity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rateOrShowMoreAppsSharesOrOpensTheList() {
		Ixnotro.rateOrShowMoreApps(activity);
		// Neutral shares a store link through a chooser and keeps the activity.
		click(DialogInterface.BUTTON_NEUTRAL);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
				"http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
		assertFalse(activity.isFinishing());

		Ixnotro.rateOrShowMoreApps(activity);
		click(DialogInterface.BUTTON_POSITIVE);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// After the positive answer no prompt comes: the list opens directly and the activity
		// finishes.
		Ixnotro.rateOrShowMoreApps(activity);
		assertEquals(MoreAppsListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
