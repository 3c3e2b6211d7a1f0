package com.ixnotro.utils;

/**
 * Settings of the library.
 */
public class IConstants {

	/** How long a downloaded configuration stays valid, in milliseconds; -1 always asks the server. */
	public static long configExpireTimeout = 3600000;

	/** Base address of the network's API; AdManager adds lastUpdate, profileData, viewapp and installapp. */
	public static String apiUrl = "https://www.appnetwork.example/api/";
}
