// Stand-in for Google Play Games' Games entry point (play-services-games is not served here):
// only the API and scope names that the Games client is built with.
package com.google.android.gms.games;

public final class Games {
	/**
	 * A string here; the library's Games.API is an Api object.
	 */
	public static final String API = "Games.API";
	public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

	private Games() {}
}
