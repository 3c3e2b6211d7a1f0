/*
 * Shows the promoted apps that are not yet installed, loading them on a background task each time
 * the activity resumes. Tapping a row opens that app's store page. The adapter is built over
 * mAppsArrayList, so rows added through the adapter also land in that list, which onListItemClick
 * indexes by position. A tap first reports a view through AdManager.
 */
package com.ixnotro;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnotro.images.ImageLoader;
import com.ixnotro.utils.APSLog;
import com.ixnotro.utils.App;
import com.ixnotro.utils.Utils;

import java.util.ArrayList;

public class MoreAppsListActivity extends ListActivity {

	private AppsListAdapter mAdapter = null;
	private AdManager mAdManager;
	private TextView mEmptyLabel;
	private ProgressBar mEmptyProgress;
	/**
	 * Backs the adapter, so it must exist before the adapter is created in onCreate.
	 */
	private ArrayList<App> mAppsArrayList = null;
	private AppsDownloaderTask mDownloaderTask = null;
	static class ViewHolder {
	    TextView title;
	    TextView slogan;
	    ImageView image;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adc_more_apps_listview);
		mEmptyProgress = findViewById(R.id.emptyProgress);
		mEmptyProgress.setVisibility(ProgressBar.GONE);
		mEmptyLabel = findViewById(R.id.emptyLabel);
		mEmptyLabel.setVisibility(TextView.GONE);
		mAppsArrayList = new ArrayList<App>();
		mAdapter = new AppsListAdapter(MoreAppsListActivity.this);
		this.setListAdapter(mAdapter);
		APSLog.enableLogging(false);
		mAdManager = AdManager.getInstance(getApplicationContext());
		
	}

	@Override
	public void onResume(){
		super.onResume();
		// Clearing first keeps each resume from listing the apps twice.
		mAdapter.clear();
		loadData();
	}


	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
			App app = mAppsArrayList.get(position);
			// The view is reported even if the store cannot be opened.
			mAdManager.increaseViewCount(app.getId());
			try{  
				final Intent marketIntent = new Intent( Intent.ACTION_VIEW, Uri.parse("market://details?id="+app.getPackageName()));
				startActivity(marketIntent);
			} catch( Exception e ) { 
				// startActivity throws when no app handles market links, and the user sees this
				// toast instead.
				Toast.makeText( getApplicationContext(), "Market not installed!", Toast.LENGTH_SHORT).show();
			} 
	}


	/**
	 * Runs getApps off the main thread, since it may reach the server, and hands each app not
	 * installed on the device to onProgressUpdate.
	 */
	class AppsDownloaderTask extends AsyncTask<Void, App, Void> {

		@Override
		protected Void doInBackground(Void... unused) {
			for ( App app: mAdManager.getApps()){
				// if app is not into device, publish to show it
				if (!Utils.isAppInstalled(getApplicationContext(), app.getPackageName()))
					publishProgress(app);
			}
			return(null);
		}


		@Override
		protected void onProgressUpdate( App... item) { // Called in main thread
			// Adding through the adapter updates the backing list and redraws the view; this must
			// happen on the main thread.
			// A task cancelled by a later load adds nothing after the list was cleared.
			if (!isCancelled())
				mAdapter.add( item[0]);
		}

		@Override
		protected void onPostExecute(Void unused) { // Called in main thread
			// AsyncTask does not call onPostExecute for a cancelled task, so only the newest load
			// hides the indicator.
			hideLoading();
		}
	}


	public void loadData() {
		showLoading();
		if (mDownloaderTask != null)
			mDownloaderTask.cancel(false);
		mDownloaderTask = new AppsDownloaderTask();
		mDownloaderTask.execute();
	}


	public void showLoading() {
		mEmptyProgress.setVisibility(ProgressBar.VISIBLE);
		mEmptyLabel.setVisibility(TextView.VISIBLE);
		mEmptyLabel.setText("loading...");
	}

	public void hideLoading() {
		mEmptyProgress.setVisibility(ProgressBar.INVISIBLE);
		mEmptyLabel.setVisibility(TextView.INVISIBLE);
		mEmptyLabel.setText("");
	}


	/**
	 * Fills rows from mAppsArrayList. Recycled rows keep their views in a ViewHolder tag, so they
	 * skip the findViewById lookups.
	 */
	public class AppsListAdapter extends ArrayAdapter<App> {

		private LayoutInflater inflater = null;
		public ImageLoader imageLoader;
		
		public AppsListAdapter(Activity a) {
			super( a, R.layout.adc_list_row, mAppsArrayList);
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader( getApplicationContext());
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
			final App app = mAppsArrayList.get( position);
			if (convertView == null) {
	            holder = new ViewHolder();
	            convertView = inflater.inflate(R.layout.adc_list_row, null);
		        holder.title = convertView.findViewById(R.id.title);
		        holder.slogan = convertView.findViewById(R.id.slogan);
		    	holder.image = convertView.findViewById(R.id.thumbnail);
		    	convertView.setTag(holder);

	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        holder.title.setText( app.getTitle());
	        holder.slogan.setText( app.getSlogan());
	        imageLoader.DisplayImage(app.getIconPath(), holder.image);
			return convertView;
		}
	}
}
