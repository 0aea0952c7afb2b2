package com.stericson.RootTools;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RootTools root-shell library: the rooted phone is a device and is not rebuilt.
 * It runs nothing on this machine. Every command it is given is recorded through android.util.Log
 * under the tag "RootShell", and it returns no output lines. Root is present and granted only when
 * the run says so with the system properties roottools.su and roottools.granted set to "true".
 */
public class RootTools {
	public static final String TAG = "RootShell";

	/** Runs a command in the root shell: here, records it and returns no output lines. */
	public static List<String> sendShell(String command, int timeout) {
		Log.i(TAG, command);
		return new ArrayList<String>();
	}

	/** Whether su is present. */
	public static boolean isRootAvailable() {
		// Here a system property decides; the library instead looks for the su binary on the
		// device.
		return Boolean.getBoolean("roottools.su");
	}

	/** Whether root access is granted. */
	public static boolean isAccessGiven() {
		return isRootAvailable() && Boolean.getBoolean("roottools.granted");
	}
}
