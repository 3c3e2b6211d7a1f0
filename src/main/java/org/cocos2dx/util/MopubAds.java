/*
 * Builds a Google Play Games API client for the host activity and runs its sign-in loop. The
 * connection callbacks log success and reconnect after a suspension. The failure listener hands
 * the ConnectionResult to BaseGameUtils with request code 9001. When that request comes back
 * through onActivityResult, the client reconnects on RESULT_OK or shows a toast otherwise, so a
 * resolved failure only reconnects if the host activity forwards its results here.
 */
package org.cocos2dx.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ixnotro.Ixnotro;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.zc.bub.free.d20151118.R;
import com.zc.util.BaseGameUtils;

import org.cocos2dx.cpp.AppActivity;

public class MopubAds {
	public static final String TAG = "MopubAds";
	public static int REWARD_COINS = 200;

	public static final String BANNER_AD_ID = "YOUR_BANNER_AD_UNIT_ID";
	public static final String INTERSTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static final String VIDEO_AD_ID = "YOUR_VIDEO_AD_UNIT_ID";

	public static final String AIRPUSH_APP_KEY = "YOUR_AIRPUSH_APP_KEY";
	public static final int AIRPUSH_APP_ID = 0;

	// FB share setting
	public static final String FBShare_Title = "fb share title";
	public static final String FBShare_Description = "Game Desc";

	AppActivity activity;
	public GoogleApiClient mGoogleApiClient;

	/**
	 * The client is built right away, so mGoogleApiClient is non-null before any callback or
	 * onActivityResult can use it.
	 */
	public MopubAds(AppActivity activity) {
		this.activity = activity;
		initAds();
	}

	public void initAds() {
		mGoogleApiClient = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(conn_cbs)
				.addOnConnectionFailedListener(conn_fail_listener)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES).build();

		Ixnotro.showRatingApp(activity);

	}

	/**
	 * Field initializers run before the constructor body, so this and conn_fail_listener already
	 * exist when initAds passes them to the builder.
	 */
	GoogleApiClient.ConnectionCallbacks conn_cbs = new GoogleApiClient.ConnectionCallbacks() {
		@Override
		public void onConnected(Bundle connectionHint) {
			Log.e(TAG, "onConnected() called. Sign in successful!");
		}

		@Override
		public void onConnectionSuspended(int cause) {
			Log.e(TAG, "onConnectionSuspended() called. Trying to reconnect.");
			mGoogleApiClient.connect();
		}
	};

	GoogleApiClient.OnConnectionFailedListener conn_fail_listener = new GoogleApiClient.OnConnectionFailedListener() {
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			// We can ignore the return value.
			BaseGameUtils.resolveConnectionFailure(activity, mGoogleApiClient,
					connectionResult, 9001,
					activity.getString(R.string.signin_other_error));
		}
	};

	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		switch (requestCode) {
		case 9001: {
			Log.e(TAG, "onActivityResult with requestCode == RC_SIGN_IN, responseCode="
					+ responseCode + ", intent=" + intent);

			// Any result other than RESULT_OK, including a cancelled dialog, leaves the client
			// disconnected and only shows a toast.
			if (responseCode == Activity.RESULT_OK) {
				mGoogleApiClient.connect();
			} else {
				Toast.makeText(activity, "GooglePlayService login failed!",
						Toast.LENGTH_SHORT).show();
			}
		}
			break;
		}
	}

}
