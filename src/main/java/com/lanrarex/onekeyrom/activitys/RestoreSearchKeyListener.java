/*
 * Dialog key listener for RestoreActivity. It reports the search key as handled, which keeps that
 * key from reaching the dialog, while all other key codes return false.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RestoreSearchKeyListener
    implements android.content.DialogInterface.OnKeyListener
{

    RestoreSearchKeyListener(RestoreActivity restoreActivity)
    {
        activity = restoreActivity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        boolean handled = false;
        if(keyCode == KeyEvent.KEYCODE_SEARCH)
            handled = true;
        return handled;
    }

    final RestoreActivity activity;
}
