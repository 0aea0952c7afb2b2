/*
 * Deletes Update_apkol.apk from the root of external storage whenever this receiver gets a
 * broadcast and does nothing if the file is absent; the log line is written in both cases.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class ReplaceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // deletes the APK file from the external storage
        File file = new File(Environment.getExternalStorageDirectory(),
                "Update_apkol.apk");
        if (file.exists()) {
            file.delete();
        }
        Log.i("ReplaceBroadcastReceiver", "downLoadApkFile was deleted!");
    }

}
