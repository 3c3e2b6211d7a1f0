/*
 * Wraps the app's default SharedPreferences in a lazily created singleton, with boolean and int
 * getters and setters keyed by the action string. Each save commits its own edit at once, so
 * values can be read back right after writing.
 */
package org.cocos2dx.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharePreferenceUtil {

	private SharedPreferences preferences;

	public static SharePreferenceUtil sharePreferenceUtil ; 
	private SharePreferenceUtil(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	/**
	 * Only the first call's context is used; later calls return the same instance whatever context
	 * they pass.
	 */
	public static SharePreferenceUtil getInstance(Context context){
		if(sharePreferenceUtil==null){
			sharePreferenceUtil = new SharePreferenceUtil(context);
		}
		return sharePreferenceUtil;
	}
	public void saveBoolean(String action, boolean value) {
		// commit() writes synchronously on the calling thread before returning, unlike apply().
		preferences.edit().putBoolean(action, value).commit();
	}

	public void saveInt(String action, int value) {
		preferences.edit().putInt(action, value).commit();
	}

	public boolean getBoolean(String action, boolean defaultValue) {
		return preferences.getBoolean(action, defaultValue);
	}

	public int getInt(String action, int defaultValue) {
		return preferences.getInt(action, defaultValue);
	}

}
