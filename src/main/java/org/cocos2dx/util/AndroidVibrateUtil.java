package org.cocos2dx.util;

import android.content.Context;
import android.os.Vibrator;

public class AndroidVibrateUtil {

	/**
	 *  <uses-permission android:name="android.permission.VIBRATE" />
	 * @param context
	 */
	public static void vibrate(Context context){
		//Get an instance of the Vibrator service
		Vibrator myVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for 100 milliseconds; the app needs the VIBRATE permission or this call
        // throws.
        myVibrator.vibrate(100);
       
	}
}
