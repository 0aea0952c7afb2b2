/*
 * Settings screen with two switches whose images show the version-upgrade and Wi-Fi tip settings
 * read from UpdateManager. Taps on the switches go to VersionUpdateToggleListener and
 * NetworkTipToggleListener. The save button just closes the screen.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.data.UpdateManager;

public class SystemSetActivity extends Activity implements View.OnClickListener {
	private Button saveButton;
	ImageButton switchOne;
	ImageButton switchTwo;
	Context context;

	/**
	 * Only the save button is registered with this listener, so any click here finishes the
	 * activity.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_set);
		MyApplication.getInstance().addActivity(this);
		context = this;

		saveButton = (Button) findViewById(R.id.btnSet);
		saveButton.setOnClickListener(this);
		switchOne = (ImageButton) findViewById(R.id.ImageOn1);
		switchTwo = (ImageButton) findViewById(R.id.ImageOn2);

		UpdateManager m = UpdateManager.getInstance();
		boolean setUpdate = m.isVersionUpgrade(this);
		boolean setWiFi = m.isWifiStatus(this);
		m.isCleanRom(this);
		// Each switch shows slip_bg_on when its setting is true and slip_bg_off otherwise.
		if(setUpdate)
		{
			switchOne.setImageResource(R.drawable.slip_bg_on);
		}else
		{
			switchOne.setImageResource(R.drawable.slip_bg_off);
		}
		if(setWiFi)
		{
			switchTwo.setImageResource(R.drawable.slip_bg_on);
		}else{
			switchTwo.setImageResource(R.drawable.slip_bg_off);
		}
		switchOne.setOnClickListener(new VersionUpdateToggleListener(this));
		switchTwo.setOnClickListener(new NetworkTipToggleListener(this));
	}
}
