package com.umeng.a;

import android.content.Context;

/** Stand-in for umeng's analytics entry points (pause and resume): not rebuilt; it records nothing. */
public class a {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
