/*
 * Robolectric tests of the splash screen and the four-tab main screen, with Fresh.app() run before
 * each test and Phone.setUp giving the device a wifi or mobile network. Time on the main looper
 * moves only when a test idles it, so the splash handover and posted handler messages are stepped
 * explicitly. The badge test seeds the DAO with tasks before MainActivity is built, so the count
 * shown comes from the stored tasks.
 */
package com.lanrarex.onekeyrom.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanrarex.onekeyrom.Fresh;
import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.data.UpdateManager;
import com.lanrarex.onekeyrom.download.DownloadDao;
import com.lanrarex.onekeyrom.download.DownloadManager;
import com.lanrarex.onekeyrom.download.DownloadTask;

import java.time.Duration;

import host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndMainTest {

    @Before
    public void setUp() throws Exception {
        Fresh.app();
    }

    @Test
    public void splashHandsOverToMainAfterThreeSeconds() {
        Phone.setUp(ConnectivityManager.TYPE_WIFI);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // At 2900 ms nothing has been started yet. After 200 ms more, 3100 in all, MainActivity
        // has been started, so the handover falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // On wifi no toast is shown.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void mobileDataShowsTheTipOnlyWhileTheSettingIsOn() {
        Phone.setUp(ConnectivityManager.TYPE_MOBILE);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tips), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With this setting off, the same mobile start shows no toast. The reset above makes a
        // null latest toast mean that none came.
        UpdateManager.getInstance().setWifiStatus(RuntimeEnvironment.getApplication(), false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void fourTabsSwitchAndTheBadgeCountsActiveDownloads() {
        Phone.setUp(ConnectivityManager.TYPE_WIFI);
        UpdateManager.getInstance().setVersionUpgrade(RuntimeEnvironment.getApplication(), false);
        // The statuses are 3, 1 and 2, and the badge below reads 2, so two of the three count as
        // active.
        DownloadDao.insertTask(task(1, 3), RuntimeEnvironment.getApplication());
        DownloadDao.insertTask(task(2, 1), RuntimeEnvironment.getApplication());
        DownloadDao.insertTask(task(3, 2), RuntimeEnvironment.getApplication());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] children = { "BrushActivity", "RomActivity", "DownLoadActivity", "MoreActivity" };
        for (int i = 0; i < 4; i++) {
            // Tab ids run from "0" to "3"; each is an ActivityGroup whose current child is the
            // class named in children.
            ActivityGroup group = (ActivityGroup) main.getLocalActivityManager().getActivity(String.valueOf(i));
            assertEquals(children[i],
                    group.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
        }
        ViewFlipper flipper = main.findViewById(R.id.view_flipper);
        int[] tabs = { R.id.rom_list, R.id.ivDownload, R.id.ivMore, R.id.brush };
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Clicking rom_list, ivDownload, ivMore and brush in turn shows children 1, 2, 3 and
            // then 0, since (3 + 1) % 4 = 0.
            assertEquals((i + 1) % 4, flipper.getDisplayedChild());
        }

        TextView badge = main.findViewById(R.id.downloading_num);
        assertEquals("2", badge.getText().toString());
        // the downloading task finishes: the badge follows
        DownloadManager.getInstance().taskHandler.obtainMessage(2, "2,").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void backTwiceLeaves() {
        Phone.setUp(ConnectivityManager.TYPE_WIFI);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows the exitTips toast, and the activity keeps running until
        // the second.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exitTips),
                ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /**
     * Only id, name and status are set, and the name is "rom" followed by the id.
     */
    private static DownloadTask task(int id, int status) {
        DownloadTask task = new DownloadTask();
        task.id = id;
        task.name = "rom" + id;
        task.status = status;
        return task;
    }
}
