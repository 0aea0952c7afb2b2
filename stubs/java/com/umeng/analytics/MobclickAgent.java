package com.umeng.analytics;

import android.content.Context;

/** Stand-in for the umeng analytics agent: an analytics service, not rebuilt; it records nothing. */
public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
