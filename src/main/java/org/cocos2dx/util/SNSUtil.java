/*
 * Static helpers that send share, feedback and attachment intents through a system chooser, open
 * Play Store pages, and check whether a package is installed. The email-style senders build the
 * same ACTION_SEND text/plain intent and differ only in recipient and body. The URL-formatting
 * senders append an HTML market link built from the caller's package name, and Html.fromHtml turns
 * it into a clickable span. jniShareAppByFormattedUrl takes no arguments and uses
 * AppActivity.sAppACtivity plus the stored subject and body, so that activity must be set before
 * it is called.
 */
package org.cocos2dx.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import java.io.File;

import org.cocos2dx.cpp.AppActivity;

public class SNSUtil {
	static String sShareSubject = "A Puzzle game for you!";
	/**
	 * The body ends with "You can get it from :" because jniFormatMarketUrl appends the market
	 * link directly after it.
	 */
	static String sShareBody = 
			"Hi,Sweetie,"
					+ "I am enjoying a puzzle game named \"Match Puzzle\"!"
					+ "It's so wonderful,you can't miss it!"
					+ "Please join me!"
					+ "You can get it from :\n";
	public static void share(Context context, String subject, String body) {
		Uri mUri = Uri.parse("mailto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SEND, mUri);
		// An empty recipient leaves the To field blank for the user to fill in.
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" }); // 接收人
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		intent.putExtra(android.content.Intent.EXTRA_CC, new String[] { "" });
		context.startActivity(Intent.createChooser(intent, "Choose Email Client")); 
	}

	public static boolean isPackageInstalled(Context context, String packagename){
		boolean installed =false;
		PackageManager pm = context.getPackageManager();
		try {
			// With flags 0 only basic package info is requested; a missing package throws
			// NameNotFoundException rather than returning null, which the catch turns into false.
			PackageInfo info = pm.getPackageInfo(packagename,0);
			if(info!=null){
				installed= true; 
			}
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed; 
	}
	

	/**建议*/
	public static void feedBack(Context context, String subject, String body,String feedbackAddress) {
		Uri mUri = Uri.parse("mailto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SEND, mUri);
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { feedbackAddress }); // 接收人
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		intent.putExtra(android.content.Intent.EXTRA_CC, new String[] { "" });
		context.startActivity(Intent.createChooser(intent, "Choose Email Client")); 
	}
	/**
	 * 附件
	 * @param context
	 * @param attachmentName
	 */
	public static void shareAttachment(Context context, String attachmentName) {
		File file = new File(attachmentName);
		Intent intent=new Intent(Intent.ACTION_SEND);
        
		// The file is shared as a file URI without checking that it exists.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		
		// Only the final extension counts, so "log.txt.gz" is sent as gzip and a name with no
		// known suffix falls back to octet-stream.
		if (file.getName().endsWith(".gz")) {
			intent.setType("application/x-gzip");
		} else if (file.getName().endsWith(".txt")) {
			intent.setType("text/plain");
		} else {
			intent.setType("application/octet-stream");
		}
		context.startActivity(Intent.createChooser(intent, "Choose Share Client") );
	}
	
	/**
	 * 跳转到谷歌市场打分页面
	 */
	public static void doRating(Context context, String packageName) {
		// startActivity throws ActivityNotFoundException when no app handles market: URIs, and the
		// catch turns that into a toast instead of a crash.
		try {
			Uri uri = Uri.parse("market://details?id=" + packageName);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			goToMarket.addCategory(Intent.CATEGORY_BROWSABLE);
			context.startActivity(goToMarket);
		} catch (Exception e) {
			Toast.makeText(context, "Can't find any Market Client", Toast.LENGTH_SHORT).show();
		}
	}
	public static void getMoreApp( Context context, String developName){

		try {
			Uri uri = Uri.parse("market://search?q=pub:"+ developName);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			goToMarket.addCategory(Intent.CATEGORY_BROWSABLE);
			context.startActivity(goToMarket);
		} catch (Exception e) {
			Toast.makeText(context, "Can't find any Market Client", Toast.LENGTH_SHORT).show();
		}
		
	}

	public static void test2(){
	}

	public static void shareAppByFormattedUrl(Context context, String subject, String body) {
		Uri mUri = Uri.parse("mailto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SEND, mUri);
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" }); // 接收人
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

		// EXTRA_TEXT gets a Spanned rather than a plain String, so receiving apps that keep
		// styling can show the market link as a hyperlink.
		intent.putExtra(android.content.Intent.EXTRA_TEXT,formatMarketUrl(context,body));
		intent.putExtra(android.content.Intent.EXTRA_CC, new String[] { "" });

		context.startActivity(Intent.createChooser(intent, "Choose Email Client")); 
	}
	public static void jniShareAppByFormattedUrl() {
		Uri mUri = Uri.parse("mailto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SEND, mUri);
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" }); // 接收人
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, sShareSubject);

		// The chooser title here is "Choose Share Client", unlike the email helpers, although the
		// intent is built the same way.
		intent.putExtra(android.content.Intent.EXTRA_TEXT,jniFormatMarketUrl(AppActivity.sAppACtivity,sShareBody));
		intent.putExtra(android.content.Intent.EXTRA_CC, new String[] { "" });
		AppActivity.sAppACtivity.startActivity(Intent.createChooser(intent, "Choose Share Client")); 
	}

	private static Spanned formatMarketUrl(Context context ,String body) {
		String prefix = "Please search ";
		String suffix="to get it!";
		
		String marketURL = "http://market.android.com/details?id="+context.getPackageName() ;
		
		String searchString = "<a href='" 
				+ marketURL + "'>" 
				+ marketURL + "</a>";

		// The body is parsed as HTML too, so any markup characters in it are interpreted rather
		// than shown literally.
		return Html.fromHtml(body + prefix +searchString  + " " +suffix);
	}

	private static Spanned jniFormatMarketUrl(Context context ,String body) {
		
		
		String marketURL = "http://market.android.com/details?id="+context.getPackageName() ;
		
		String searchString = "<a href='" 
				+ marketURL + "'>" 
				+ marketURL + "</a>";

		// Unlike formatMarketUrl, there is no prefix or suffix text, only the link followed by
		// "!".
		return Html.fromHtml(body  +searchString    +"!");
	}
	
	
	public static void showTopAds(){
	}
	
	public static void showBottomAds(){
	}
}
