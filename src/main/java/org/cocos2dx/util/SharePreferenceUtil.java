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
	 * Lazy singleton with no locking; the first Context passed in fixes which preferences file is
	 * used.
	 */
	public static SharePreferenceUtil getInstance(Context context){
		if(sharePreferenceUtil==null){
			sharePreferenceUtil = new SharePreferenceUtil(context);
		}
		return sharePreferenceUtil;
	}
	public void saveBoolean(String action, boolean value) {
		// commit() writes synchronously and blocks the calling thread until the change reaches
		// disk.
		preferences.edit().putBoolean(action, value).commit();
	}

	public void saveInt(String action, int value) {
		preferences.edit().putInt(action, value).commit();
	}

	public boolean getBoolean(String action, boolean v) {
		boolean value = preferences.getBoolean(action, v);
		
		return value;
	}

	public int getInt(String action, int i) {
		int value = preferences.getInt(action, i);
		return value;
	}

}
