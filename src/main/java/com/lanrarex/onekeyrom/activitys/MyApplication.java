/*
 * Keeps a lazily created MyApplication instance, reachable through getInstance, and a list that
 * activities such as RecoveryActivity add themselves to; this class never reads or removes from
 * that list.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application
{
    // Singleton
    private static MyApplication instance = null;

    private MyApplication() {
    }

    public static MyApplication getInstance()
    {
        if (MyApplication.instance == null)
        {
            MyApplication.instance = new MyApplication();
        }
        return MyApplication.instance;
    }

    private List activities = new LinkedList();

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

}
