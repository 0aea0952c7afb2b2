/*
 * Splash screen that checks connectivity and then schedules WelcomeJumpTask to run 3 seconds
 * later. Every branch of checkNetworkAndProceed schedules the same start. The only difference is a
 * tip toast when the active network is mobile data and the Wi-Fi setting in UpdateManager is on.
 * onPause and onResume forward to the analytics agent so session time is recorded.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.data.UpdateManager;
import com.lanrarex.onekeyrom.net.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends Activity {

	UpdateManager config;
	NetworkInfo networkInfo;
	ConnectivityManager connectivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		checkNetworkAndProceed();
	}
	
	private void checkNetworkAndProceed(){
		
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivityManager.getActiveNetworkInfo();
		config = UpdateManager.getInstance();
		
		// networkInfo is dereferenced only after this check passes, since getActiveNetworkInfo can
		// return null when no network is active.
		if (!NetworkUtil.isNetworkAvailable(WelcomeActivity.this)) {
			
			scheduleStart();
			
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			
			// On mobile data, show the tip when the setting asks for it
			if (config.isWifiStatus(this)) {
				
				scheduleStart();
				Toast.makeText(WelcomeActivity.this, R.string.tips, Toast.LENGTH_LONG).show();
				
			} else {
				
				scheduleStart();
			}
			
		} else {
			
			scheduleStart();
		}
	}
	
	private void scheduleStart()
	{
		// The Handler binds to the calling thread's looper, and this runs from onCreate, so the
		// task runs on the main thread.
		Handler mHandler = new Handler();

		// The task is posted with a 3000 ms delay, and nothing here removes it if the activity is
		// paused or finished first.
		mHandler.postDelayed(new WelcomeJumpTask(this), 3000L);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
