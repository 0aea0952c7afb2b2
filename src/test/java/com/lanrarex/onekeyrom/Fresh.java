/*
 * Test helpers shared by the screen tests. app clears the static instance field of three
 * singletons by reflection and resets the bottom menu page. appOnWifi also sets up a Wi-Fi phone
 * and turns the version upgrade off. until drives the main looper in 50 ms steps, so posted
 * messages and the app's background threads both get to run.
 */
package com.lanrarex.onekeyrom;

import android.app.Activity;
import android.app.ActivityGroup;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lanrarex.onekeyrom.data.UpdateManager;
import com.lanrarex.onekeyrom.download.DownloadManager;
import com.lanrarex.onekeyrom.text.RequestManager;
import com.lanrarex.onekeyrom.widget.BottomScrollerMenu;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import host.Phone;
import server.StubServer;

/** Drops the app's singletons, which outlive one test in the host's class loader; waits for the service. */
public class Fresh {
    /** Waits up to 10 s for the service to hold n records. */
    public static void awaitRecords(StubServer server, int n) throws InterruptedException {
        until(() -> server.records().size() >= n);
    }

    /** Lets the main looper and the app's threads run until the condition holds, 10 s at most. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds with a 50 ms sleep bound the wait at about 10 s plus idling time. It returns
        // false instead of failing, so callers assert the result themselves.
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The screen shown in tab index of MainActivity. */
    public static Activity tab(ActivityGroup main, int index) {
        // Tabs are registered under their index as the id. Each tab is itself an ActivityGroup,
        // and its current activity is the visible screen.
        return ((ActivityGroup) main.getLocalActivityManager().getActivity(String.valueOf(index))).getCurrentActivity();
    }

    /** A fresh app on a phone on Wi-Fi, with the update check off so no update dialog is in the way. */
    public static void appOnWifi() throws Exception {
        app();
        Phone.setUp(ConnectivityManager.TYPE_WIFI);
        UpdateManager.getInstance().setVersionUpgrade(RuntimeEnvironment.getApplication(), false);
    }

    public static void app() throws Exception {
        for (Class<?> c : new Class<?>[] { UpdateManager.class, DownloadManager.class, RequestManager.class }) {
            // getDeclaredField throws if any of these classes lacks a field named exactly
            // instance, which fails the test setup.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        BottomScrollerMenu.currentPage = 0;
    }
}
