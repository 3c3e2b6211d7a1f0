package com.zc.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

	/**
	 * Starts the result's resolution for requestCode when it has one, and returns true; otherwise
	 * shows fallbackMessage in a dialog and returns false. A resolution that can't be sent
	 * connects again.
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, int requestCode, String fallbackMessage) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				// A resolution that can't be sent falls back to a new connection attempt, with no
				// dialog.
				client.connect();
				return false;
			}
		}
		// Reached only without a resolution; the OK button just dismisses, since it has no
		// listener.
		new AlertDialog.Builder(activity).setMessage(fallbackMessage)
				.setNeutralButton(android.R.string.ok, null).create().show();
		return false;
	}
}
