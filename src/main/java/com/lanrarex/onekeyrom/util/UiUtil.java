/*
 * Static UI and device helpers: dp-to-pixel conversion, showing and dismissing a progress dialog,
 * and the telephony device ID.
 */
package com.lanrarex.onekeyrom.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.lanrarex.onekeyrom.R;

public class UiUtil {
	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5, so 5.
		return (int) (dp * scale + 0.5f);
	}
	public static ProgressDialog showProgress(
			Context context,
			String title,
			String message,
			boolean isCancelable) {
		// The title always comes from R.string.waiting, and the final true makes the dialog
		// indeterminate.
		String wait = context.getResources().getString(R.string.waiting);
		return ProgressDialog.show(context, wait, message, isCancelable, true);
	}
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	public static void dismissProgress(ProgressDialog progress) {
		if (progress != null) {
			progress.dismiss();
		}
	}
}
