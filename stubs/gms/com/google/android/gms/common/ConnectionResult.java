// Stand-in for Google Play services' ConnectionResult (play-services-games is not served here):
// the outcome of a failed connection, with the resolution the user may be sent to, if any.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {
	private final PendingIntent mResolution;

	/**
	 * Unlike the library's, it takes no error code.
	 */
	public ConnectionResult(PendingIntent resolution) {
		mResolution = resolution;
	}

	public boolean hasResolution() {
		return mResolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startIntentSenderForResult(mResolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}
}
