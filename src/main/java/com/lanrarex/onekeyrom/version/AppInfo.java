/*
 * Reads a version code and name from the package manager. It looks the package up by the name in
 * the appPackName string resource, not by the context's own package.
 */
package com.lanrarex.onekeyrom.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lanrarex.onekeyrom.R;

public class AppInfo {
	public static int getVersionCode(Context context) {
		int versionCode = -1;
		PackageManager pm = null;
		PackageInfo packInfo = null;

		String packName = context.getResources().getText(R.string.appPackName)
				.toString();

		try {
			pm = context.getPackageManager();

			packInfo = pm.getPackageInfo(packName, 0);
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
			// On any lookup failure the error is logged and the default is kept: -1 for the code,
			// an empty string for the name.
			Log.e("Config", e.getMessage());
		}

		return versionCode;
	}

	public static String getVersionName(Context context) {
		String versionName = "";
		PackageManager pm = null;
		PackageInfo packInfo = null;

		String packName = context.getResources().getText(R.string.appPackName)
				.toString();

		try {
			pm = context.getPackageManager();

			packInfo = pm.getPackageInfo(packName, 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
			Log.e("Config", e.getMessage());
		}

		return versionName;
	}
}
