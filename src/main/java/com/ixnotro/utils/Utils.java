/*
 * Static helpers for the app network code, none keeping state: read the app's network key from
 * manifest meta-data, give the telephony and Android device ids, build an App from one JSON entry
 * of a profile with an absolute icon address, read a whole stream into a UTF-8 string, and check
 * whether a package is installed.
 */
package com.ixnotro.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	/** Name of the manifest meta-data that holds the app's key in the network. */
	private static final String SDK_KEY = "ixnotro_sdk_key";

	public static String getSDKKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Null both when the manifest has no meta-data block and when the key is absent; a
			// missing own package also ends in null.
			return info.metaData == null ? null : info.metaData.getString(SDK_KEY);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getTelephonyDeviceId(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * An icon path relative to the API's address is resolved against it.
	 */
	public static App jsonObjectToApp(JSONObject json) throws JSONException, IOException {
		String icon = new URL(new URL(IConstants.apiUrl), json.getString("icon")).toString();
		return new App(json.getInt("id"), json.getString("title"), json.getString("slogan"),
				json.getString("package_name"), icon);
	}

	public static String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int size;
		while ((size = is.read(buffer)) != -1) {
			out.write(buffer, 0, size);
		}
		is.close();
		// Decoding only after all bytes are read keeps a multi-byte character intact when it is
		// split across two 4096-byte reads.
		return out.toString("UTF-8");
	}

	/**
	 * Decided by the part of the package name before '&'.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// "com.example.cardtowers&referrer=x" is looked up as "com.example.cardtowers"; a name
			// without '&' is used whole.
			context.getPackageManager().getPackageInfo(packageName.split("&")[0], 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
