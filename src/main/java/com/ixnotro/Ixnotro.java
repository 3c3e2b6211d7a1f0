/*
 * Static entry points for the host app: fetching the first featured app, opening the promoted-apps
 * list or the quit dialog, and showing rate-this-app prompts. The three rating methods share the
 * default preference keys "rated_pref" and "times_used_pref". Once the user taps the rate button
 * in any of them, "rated_pref" stays true. After that the prompts give way to the quit dialog or
 * the app list, or to nothing in showRatingApp. setConfigExpireTimeout writes the shared timeout
 * that AdManager reads when deciding whether to use its cache.
 */
package com.ixnotro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.ixnotro.utils.App;
import com.ixnotro.utils.IConstants;

import java.util.List;

public class Ixnotro {

	private Ixnotro(){}
	
	/**
	 * Returns the first featured app, or null when the list is empty: get(0) then throws and the
	 * catch leaves the value null.
	 */
	public static App getFeaturedApp(Context ctx){
		App mfeaturedApp= null;
		AdManager mAdManager = AdManager.getInstance(ctx);
		try{
			List<App> mAppsArrayList = mAdManager.getFeaturedApps();
			mfeaturedApp =mAppsArrayList.get(0); 
		}catch (Exception e) { }
		return mfeaturedApp;
	}
	
	public static void showMoreApps(Activity activity){
		Intent i = new Intent(activity,MoreAppsListActivity.class );
		activity.startActivity(i);
	}
	
	/**
	 * Shows the same QuitDialog as showQuitDialog.
	 */
	public static void showMoreAppsDialog(Activity activity){	
		QuitDialog dialog = new QuitDialog(activity);
		dialog.show();
	}
	
	
	public static void showQuitDialog(Activity activity){
		QuitDialog dialog = new QuitDialog(activity);
		dialog.show();
	}
	
	/**
	 * Until the user has rated, every call shows the prompt, and both its rate and later buttons
	 * finish the activity. After rating, the quit dialog is shown instead.
	 */
	public static void rateOrShowMoreAppsDialog(final Activity activity){
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
	    final SharedPreferences.Editor editor = settings.edit();
	    boolean rated = settings.getBoolean("rated_pref", false);
	    final String appName = activity.getString(R.string.app_name);
	    final String app = activity.getString(R.string.app);
		
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setIcon(android.R.drawable.btn_star);
		alert.setTitle( String.format(activity.getString(R.string.rate_title), appName));
		alert.setMessage(String.format(activity.getString(R.string.rate_message), appName));
		alert.setPositiveButton(String.format(activity.getString(R.string.rate), app), 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
		    		editor.putBoolean("rated_pref", true);
		    		editor.commit();	
		    		final Intent marketIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("market://details?id="+activity.getPackageName()));
		    		activity.startActivity(marketIntent);
		    		activity.finish();
				}
		});
		alert.setNegativeButton(activity.getString(R.string.rate_later), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				activity.finish();
			}
		});
		if (rated == false) {	
			// The count is raised and then set to 0 with two commits, so it ends at 0. A later
			// showRatingApp call then reads 0, which is divisible by 5, and prompts at once.
			editor.putInt("times_used_pref", settings.getInt("times_used_pref", 0) + 1);
			editor.commit();
			editor.putInt("times_used_pref", 0);
			editor.commit();
			alert.show();
		}else {
			showMoreAppsDialog(activity);
		}
	}

	
	/**
	 * Unlike the other two rating methods, neither button finishes the activity, and nothing is
	 * shown once the app is rated.
	 */
	public static void showRatingApp(final Activity activity){
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
	    final SharedPreferences.Editor editor = settings.edit();
	    boolean rated = settings.getBoolean("rated_pref", false);
	    final String appName = activity.getString(R.string.app_name);
	    final String app = activity.getString(R.string.app);
	    
	    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		
		alert.setIcon(android.R.drawable.btn_star);
		alert.setTitle( String.format(activity.getString(R.string.rate_title), appName));
		alert.setMessage(String.format(activity.getString(R.string.rate_message), appName));
		alert.setPositiveButton(String.format(activity.getString(R.string.rate), app), 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
		    		editor.putBoolean("rated_pref", true);
		    		editor.commit();	
		    		final Intent marketIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("market://details?id="+activity.getPackageName()));
		    		activity.startActivity(marketIntent);
				}
		});
		
		alert.setNegativeButton(activity.getString(R.string.rate_later), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		
		if (!rated) {
 
			// The default of 1 means the first call stores 2, and the prompt first appears when
			// the stored value reaches 5. After a prompt the count restarts at 1, as on the first
			// use, so the prompt comes again on the fifth use after it.
			int useCount = settings.getInt("times_used_pref", 1);
			editor.putInt("times_used_pref", useCount +1);
			editor.commit();
			if ( (useCount % 5 ) == 0){
				editor.putInt("times_used_pref", 1);
				editor.commit();
				alert.show();
			}
		}
		
	}
	
	/**
	 * Like rateOrShowMoreAppsDialog, with an extra share button that sends a Play Store link as
	 * plain text. Once rated, it opens the app list and finishes the activity instead.
	 */
	public static void rateOrShowMoreApps(final Activity activity){
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
	    final SharedPreferences.Editor editor = settings.edit();
	    boolean rated = settings.getBoolean("rated_pref", false);
	    final String appName = activity.getString(R.string.app_name);
	    final String app = activity.getString(R.string.app);
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setIcon(android.R.drawable.btn_star);
		alert.setTitle( String.format(activity.getString(R.string.rate_title), appName));
		alert.setMessage(String.format(activity.getString(R.string.rate_message), appName));
		alert.setPositiveButton(String.format(activity.getString(R.string.rate), app), 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
		    		editor.putBoolean("rated_pref", true);
		    		editor.commit();	
		    		final Intent marketIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("market://details?id="+activity.getPackageName()));
		    		activity.startActivity(marketIntent);
		    		activity.finish();
				}
		});
		// The label is "Share" joined directly to the app string, with no space between them.
		alert.setNeutralButton(  "Share"+app, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						Intent i= new Intent( android.content.Intent.ACTION_SEND);
						 i.setType("text/plain");
						 i.putExtra(android.content.Intent.EXTRA_SUBJECT, appName);
						 String sAux = "\nCheck out " + appName + " on Google Play!\n";
						 sAux = sAux + "http://play.google.com/store/apps/details?id="+activity.getPackageName()+"\n\n";
						 i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
						 activity.startActivity(Intent.createChooser(i, "Share") );
					}
			});	
		alert.setNegativeButton(activity.getString(R.string.rate_later), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				activity.finish();
			}
		});		
		// Same count handling as in rateOrShowMoreAppsDialog: the stored value ends at 0.
		if (rated == false) {
			editor.putInt("times_used_pref", settings.getInt("times_used_pref", 0) + 1);
			editor.commit();
			editor.putInt("times_used_pref", 0);
			editor.commit();
			alert.show();
		} else{ 
			 showMoreApps(activity);
			 activity.finish();
			}
	}
	
	/**
	 * True only after the rate button in one of the three prompts has been tapped.
	 */
	public static boolean isAppRated(Activity activity){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		return settings.getBoolean("rated_pref", false);
	}
	
	/**
	 * Sets how long the cached configuration stays valid before the server is checked again (in milliseconds).
	 * A value of -1 means the cached configuration is never treated as valid, so the server is checked every time.
	 * @param configExpireTimeout
	 */
	public static void setConfigExpireTimeout( long configExpireTimeout){
		// A static field, so the new value applies to every later cache check in this process
		// until it is set again.
		IConstants.configExpireTimeout = configExpireTimeout;
	}
}
