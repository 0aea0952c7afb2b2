/*
 * Broadcast receiver that starts the service registered for the OTA_SERVICE action. It then sets a
 * wake-up alarm that starts the service again every 60,000 ms, measured in elapsed time from now.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class StartingUpReceiver extends BroadcastReceiver
{

	private PendingIntent alarmIntent;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent serverce = new Intent();
		serverce.setAction("com.apkol.flashtool.activitys.OTA_SERVICE");
		context.startService(serverce);
		// Request code 0 with the same intent yields the same pending intent on every broadcast,
		// which makes the cancel below effective.
		alarmIntent = PendingIntent.getService(context, 0, serverce, 0);
		long firstTime = SystemClock.elapsedRealtime();

		// Restart the service every minute
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Cancelling first replaces any earlier alarm for this pending intent, so repeated
		// broadcasts do not stack alarms.
		am.cancel(alarmIntent);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
				1000 * 60, alarmIntent);
		Log.i("dev", "StartingUpReceiver");

	}

}
