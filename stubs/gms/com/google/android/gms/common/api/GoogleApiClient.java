// Stand-in for Google Play services' GoogleApiClient (play-services-games is not served here).
// Sign-in can't be had on this machine: connect() reports a failure without a resolution to the
// registered listeners.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	private final List<OnConnectionFailedListener> mFailedListeners;

	private GoogleApiClient(List<OnConnectionFailedListener> failedListeners) {
		mFailedListeners = failedListeners;
	}

	/**
	 * Fails at once inside connect; the library reports results later, asynchronously.
	 */
	public void connect() {
		for (OnConnectionFailedListener listener : mFailedListeners) {
			listener.onConnectionFailed(new ConnectionResult(null));
		}
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {}

		/** Never called back here, since no connection succeeds. */
		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mFailedListeners.add(listener);
			return this;
		}

		public Builder addApi(String api) {
			return this;
		}

		public Builder addScope(String scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mFailedListeners);
		}
	}
}
