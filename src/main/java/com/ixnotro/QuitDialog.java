/*
 * Full-screen translucent dialog asking whether to see more apps before leaving. The yes button
 * opens the promoted-apps list and closes the dialog. The quit button closes the dialog, finishes
 * the activity and ends the whole process with System.exit(0).
 */
package com.ixnotro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class QuitDialog extends Dialog {
	private Button mYes;
	private Button mQuit;
	private TextView mMsg;

	public QuitDialog(final Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setContentView(R.layout.adc_quit_dialog);
		mYes = findViewById(R.id.adc_btn_yes);
		mQuit = findViewById(R.id.adc_btn_quit);
		mMsg = findViewById(R.id.adc_quit_text);

		// send YES
		mYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(activity, MoreAppsListActivity.class);
				activity.startActivity(i);
				dismiss();
			}
		});
		// send Quit
		mQuit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				activity.finish();
				System.exit(0);
			}
		});
	}
	
	/**
	 * Replaces the dialog's text; the view is found in the constructor, so this works any time
	 * after construction.
	 */
	public void setMessage( String message){
		mMsg.setText( message);
	}

}
