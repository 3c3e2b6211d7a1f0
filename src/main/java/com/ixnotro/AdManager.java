/*
 * Supplies a list of promoted apps from a JSON config, and reports views and installs back to the
 * server. The config is cached in SharedPreferences named after the SDK key and refreshed from the
 * server when stale. getApps, getFeaturedApps and isOurApp all go through getAppsData, which
 * chooses between the cached copy and two server calls made through getDataFromServer. The view
 * and install reports run on their own threads and post form data through postRequest. One shared
 * instance is created by getInstance and keeps the first context it was given.
 */
package com.ixnotro;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixnotro.images.FileCache;
import com.ixnotro.utils.APSLog;
import com.ixnotro.utils.App;
import com.ixnotro.utils.IConstants;
import com.ixnotro.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager{

	/**
	 * Shared by every getInstance call; it is created on the first call and never replaced.
	 */
	private static AdManager instance = null;
	private Context mContext;
	private static String TAG = "AdManager";
	private boolean mIncludeLocation;
	public String mSDKKey ;
	
	/**
	 * Only the first call's context is kept; later calls return the existing instance whatever
	 * context they pass.
	 */
	public static AdManager getInstance( Context context ) {
		if (instance == null) {
	      Log.i(TAG, "Creating AdManager");
	      instance = new AdManager( context);
	   }
	   return instance;

	}

	private AdManager(Context context) {
		mContext = context;
		// The key is read once here; it names the preferences file that holds the cache and is
		// sent with every request.
		mSDKKey = Utils.getSDKKey(mContext);
	}
	
	private void init(){
		mUniqueId1 =    Utils.getTelephonyDeviceId(mContext);
		mUniqueId2 =    Utils.getDeviceId(mContext);
	}

	private String mUniqueId1; 
	private String mUniqueId2; 
	
	private AdManager() {}

	/**
	 * Builds one App per entry of the config's "apps" array. Any exception, such as a missing
	 * config or array, is swallowed. The result can then be empty, or hold only the entries read
	 * before a bad one.
	 */
	public ArrayList <App> getApps(){
		ArrayList <App> mAppsArrayList =  new ArrayList <App> ();
		try {
			String jsonString = getAppsData();
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jArray = jsonObject.getJSONArray("apps");
			for (int i=0; i < jArray.length(); i++){
				JSONObject oneObject = new JSONObject(jArray.get(i).toString());
				App app = Utils.jsonObjectToApp(oneObject);
				mAppsArrayList.add(app);
				APSLog.i(app.getTitle());
			}
		} catch (Exception e) { }
		return mAppsArrayList;
	}

	
	/**
	 * Same as getApps but reads the "featured" array; with no such array the list is empty and a
	 * message is logged.
	 */
	public ArrayList <App> getFeaturedApps(){
		ArrayList <App> mAppsArrayList =  new ArrayList <App> ();
		try {
			String jsonString = getAppsData();
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jArray = jsonObject.getJSONArray("featured");
			for (int i=0; i < jArray.length(); i++){
				JSONObject oneObject = new JSONObject(jArray.get(i).toString());
				App app = Utils.jsonObjectToApp(oneObject);
				mAppsArrayList.add(app);
				APSLog.i("Featured app is ",app.getTitle());
			}

		} catch (Exception e) { APSLog.i(" No Featured app found"); }

		return mAppsArrayList;
	}

	
	/**
	 * Returns the cached config while it is fresh. Otherwise it asks the server for its last edit
	 * time, and downloads the profile only when that time is newer than the stored one or no
	 * config is cached. The result is null when nothing is cached and the download fails.
	 */
	private String getAppsData(){
		SharedPreferences mApsPrefs =       mContext.getSharedPreferences(mSDKKey, Context.MODE_PRIVATE);
		String jsonString =       mApsPrefs.getString("config", null);
		long timeout_timestamp = mApsPrefs.getLong("local_timeout_timestamp", -1);
		long localProfileEditTimeStamp = mApsPrefs.getLong("sprofile_edit_timestamp",-1);
		
		Log.i("IXNOTRO", "sdkkey{" + mSDKKey + "}: {\"" + "config" + "\": \"" + jsonString + "\", \"" + "local_timeout_timestamp" + "\": " + timeout_timestamp +
				"\", \"" + "sprofile_edit_timestamp" + "\": " + localProfileEditTimeStamp +  "}");
		
		// Fresh means a config exists, the timeout is not -1, and now is within the timeout of the
		// last check. With a timeout of 60000 and a stored check time of 1000, the cache serves
		// calls until 61000.
		if (jsonString != null && 
			IConstants.configExpireTimeout != -1 &&
				 System.currentTimeMillis() < IConstants.configExpireTimeout + timeout_timestamp) {
			Log.w("IXNOTRO", "Local config available and valid");
		} else {
			Log.w("IXNOTRO", "Config not present or expired, fetching fresh data" + (System.currentTimeMillis() - timeout_timestamp + IConstants.configExpireTimeout));
			
			// the config is expired find if the we have to throw it, or we can still use it 
			String timeStampURL = 	IConstants.apiUrl + "lastUpdate?key=" + mSDKKey;
			String dataFromServer = getDataFromServer(timeStampURL);
			// If the request fails or the body is not a number, this stays -1. That is never above
			// the stored edit time, which is itself -1 when unset, so an existing cached config is
			// kept.
			long serverProfileEditTimeStamp=-1;
			try {
			   serverProfileEditTimeStamp = Long.parseLong(dataFromServer.trim());
			} catch (Exception e){
			   e.printStackTrace();
			}
			SharedPreferences.Editor editor = mApsPrefs.edit();
			// The check time is reset whether or not anything changes, so the next server check
			// waits a full timeout.
			editor.putLong("local_timeout_timestamp", System.currentTimeMillis());
			
			if (serverProfileEditTimeStamp <= localProfileEditTimeStamp && jsonString != null){
				 
				 Log.w("IXNOTRO", "Nothing has changed on server, use local config");
			} else { // the server has new profile, so we need to delete the old images
				Log.w("IXNOTRO", "Data changed on server, fetching fresh data and deleting images");
				 String dataURL = IConstants.apiUrl + "profileData?key=" + mSDKKey;
			   	 // A failed download (null) keeps the cached config and its edit time.
			   	 String freshJsonString = getDataFromServer( dataURL);
			   	 if (freshJsonString != null) {
			   		jsonString = freshJsonString;
			   		editor.putString("config", jsonString);
			   		editor.putLong("sprofile_edit_timestamp", serverProfileEditTimeStamp);
			   	 }
			   	// The image cache is cleared on this branch even when the download fails.
			   	FileCache fileCache = new FileCache(mContext);
			   	fileCache.clear();
			}
			// None of the writes above is stored until this commit.
			editor.commit();
		}
		return jsonString;
	}

	/**
	 * Reads only the first line of the bundled raw JSON resource. It returns "" if the read
	 * throws, and null if the resource is empty.
	 */
	private String getDataFromFile() {
		BufferedReader in = new BufferedReader(new InputStreamReader(mContext.getResources().openRawResource(R.raw.json)));
		String first_line = "";
		try {
			first_line = in.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return first_line;
	}

	
	/**
	 * Returns the response body as a string, or null on any failure, including a status other
	 * than 2xx.
	 */
	private String getDataFromServer(String url) {
		InputStream inputStream = null;
		String retValJson = null;
		try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGetRequest = new HttpGet(url);
				HttpResponse httpResponse = null;
				try {
					httpResponse = httpClient.execute(httpGetRequest);
					APSLog.i("IXNOTRO", httpResponse.getStatusLine().toString());
					HttpEntity entity = httpResponse.getEntity();
					// Dividing by 100 accepts any status from 200 to 299; other statuses and a
					// missing body leave the result null.
					if (entity != null && httpResponse.getStatusLine().getStatusCode() / 100 == 2) { // Read the content stream
						inputStream = entity.getContent();
						retValJson = Utils.convertStreamToString(inputStream);
					}
				} catch (ClientProtocolException e) {
					Log.e("IXNOTRO", "Caught ClientProtocolException in getDataFromServer()", e);
				} catch (IOException e) {
					Log.e("IXNOTRO", "Caught IOException in getDataFromServer()", e);
				}

		APSLog.i("App data recived is " + retValJson);
		} catch (Exception e) { }
		return retValJson;
	}	
	
	/**
	 * Sends the view report on a new thread so the network call stays off the caller's thread; the
	 * reply is ignored and no failure reaches the caller.
	 */
	public void increaseViewCount(final int appId) {
		new Thread(new Runnable() {
			public void run() {
		    	BasicNameValuePair appID = new BasicNameValuePair("app_id", String.valueOf(appId));
		    	BasicNameValuePair sdkKey = new BasicNameValuePair("key", mSDKKey);
		    	List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		    	listParams.add(appID);
		    	listParams.add(sdkKey);
		    	postRequest(listParams,IConstants.apiUrl + "viewapp?");
		    }
		}).start();
	};
	
	/**
	 * Static so it runs without an instance; the key comes from the caller rather than mSDKKey.
	 * Like increaseViewCount it returns at once and ignores the reply.
	 */
	public static void increaseInstallCount(final int appId,final String sdkKey) {
		new Thread(new Runnable() {
			public void run() {
				BasicNameValuePair appID = new BasicNameValuePair("app_id", String.valueOf(appId));
		    	BasicNameValuePair key = new BasicNameValuePair("key", sdkKey);
		    	List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		    	listParams.add(appID);
		    	listParams.add(key);
		    	postRequest(listParams,IConstants.apiUrl + "installapp?");   
			}
		}).start();
	};
	
	/**
	 * Posts the parameters as a UTF-8 form body and returns the response text, or null if the
	 * request throws an IOException.
	 */
	private static String postRequest(List<NameValuePair> listParams ,String url) {
		String retValJson = null;
		UrlEncodedFormEntity requestEntity = null;
		try {
			requestEntity = new UrlEncodedFormEntity(listParams,"utf-8");
		} catch (UnsupportedEncodingException e1) { e1.printStackTrace(); }
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost= new HttpPost(url);
		HttpParams params = createParamsForPosting();
		
		httpClient.setParams(params);
		httpPost.setEntity(requestEntity);

		try {
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity =  response.getEntity() ;
			retValJson =  EntityUtils.toString(entity);
			APSLog.i("Server response is " + retValJson);
		} catch (IOException e) { e.printStackTrace(); }
		return retValJson;
	};
	
	private static HttpParams createParamsForPosting(){
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");
		// With Expect: 100-continue off, the body goes out with the headers instead of waiting for
		// the server's go-ahead.
		HttpProtocolParams.setUseExpectContinue(params, false);

		return params;
	}

	/**
	 * Matches on the part of each stored package name before the first "&", so an entry
	 * "com.example.game&ref=x" matches "com.example.game". Each call goes through getAppsData and
	 * may reach the server.
	 */
	public boolean isOurApp( String pPackageName){
		boolean retVal = false;
		List<App> apps = getApps();
		Log.e(TAG,"apps.size()"+ apps.size());
		String arr[]= null;
		for(App app : apps){
			arr = app.getPackageName().split("&");
			if( arr[0].equals( pPackageName)){
				retVal = true;
				break;
			}
		}
		return retVal;
	}
}
