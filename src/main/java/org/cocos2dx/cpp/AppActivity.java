package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.util.MopubAds;

/**
 * The program's start. The cocos2d-x engine (its activity, GL view and C++ game) is not part of
 * this project, so this extends a plain Activity; the engine's C++ reaches the static utilities of
 * org.cocos2dx.util through sAppACtivity.
 */
public class AppActivity extends Activity {
	public static AppActivity sAppACtivity;
	MopubAds mMopubAds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaced by each onCreate, so the static utilities reach the newest activity.
		sAppACtivity = this;
		mMopubAds = new MopubAds(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is handed on whatever its requestCode; mMopubAds exists because onCreate
		// runs first.
		mMopubAds.onActivityResult(requestCode, resultCode, data);
	}
}
