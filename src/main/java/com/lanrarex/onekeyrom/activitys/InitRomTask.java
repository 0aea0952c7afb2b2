/*
 * Background job that loads the device properties and then checks for updates through the
 * UpdateManager singleton, printing any exception instead of passing it on.
 */
package com.lanrarex.onekeyrom.activitys;

import com.lanrarex.onekeyrom.data.UpdateManager;

final class InitRomTask
implements Runnable
{
	final MainActivity activity;
	
	InitRomTask(MainActivity activity)
	{
		this.activity = activity;
	}
	
	public void run()
	{
		try
		{
			UpdateManager.getInstance().loadDeviceProps();
			// Runs only if loading the properties did not throw.
			UpdateManager.getInstance().checkUpdate(activity);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
