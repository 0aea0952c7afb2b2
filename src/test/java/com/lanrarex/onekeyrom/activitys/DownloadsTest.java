/*
 * Robolectric tests of the ROM download flow against a StubServer that serves one 3 MB ROM and its
 * icon from a temporary directory. They cover queueing from the ROM center, downloading with an
 * MD5 check, resuming with a Range request, failing on a wrong MD5 and removing a task. They also
 * cover the boot-time offer service that posts a notification and queues the ROM. Calling
 * Fresh.app and building a new MainActivity simulates an app restart, which reads the tasks back
 * from tbldownload.
 */
package com.lanrarex.onekeyrom.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.lanrarex.onekeyrom.Fresh;
import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.data.UpdateManager;
import com.lanrarex.onekeyrom.download.DownloadDao;
import com.lanrarex.onekeyrom.download.DownloadManager;
import com.lanrarex.onekeyrom.download.DownloadTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private File data;
    private byte[] rom;
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Fresh.appOnWifi();
        // a service offering one ROM of 3 MB
        data = Files.createTempDirectory("service").toFile();
        new File(data, "roms").mkdirs();
        new File(data, "files").mkdirs();
        // One properties file per ROM gives the list entry. Its file key names the download under
        // files/, and its size matches the 3 MB written below.
        Files.writeString(new File(data, "roms/2001.properties").toPath(),
                "id=2001\nname=Big ROM\ndate=2026-12-01\nsize=3.00MB\nrank=4\ndowns=9\nicon=icon.png\nfile=big.zip\n");
        rom = new byte[3 * 1024 * 1024];
        // A fixed seed keeps the bytes, and so the MD5, the same on every run.
        new Random(7).nextBytes(rom);
        Files.write(new File(data, "files/big.zip").toPath(), rom);
        Files.copy(new File("stubs/server/data/files/icon1.png").toPath(), new File(data, "files/icon.png").toPath());
        server = new StubServer(0, data).useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aQueuedRomDownloadsChecksItsMd5AndStaysListedAfterARestart() throws Exception {
        DownLoadActivity downloads = queueTheRom();
        // The row's download button starts the paused task, and status 2 means done.
        row(downloads).findViewById(R.id.downloadbutton).performClick();
        DownloadTask task = DownloadManager.getInstance().findTask(2001);
        assertTrue(Fresh.until(() -> task.status == 2));

        // The saved file must match the served bytes exactly, and progress ends at 100.
        assertArrayEquals(rom, Files.readAllBytes(romFile().toPath()));
        assertEquals(100, task.progress);
        assertEquals("3.00MB", task.totalSize);
        assertTrue(task.downloadedSize.endsWith("MB"));
        // Size and speed are kept as display text in MB and KB/s.
        assertTrue(task.speed.endsWith("KB/s"));
        // A finished task leaves the downloading list and joins the completed list.
        assertEquals(0, downloads.downloadingAdapter.getCount());
        assertEquals(1, DownloadManager.getInstance().getCompletedTasks().size());

        // the app starts again: the list comes back from tbldownload
        Fresh.app();
        UpdateManager.getInstance().setVersionUpgrade(app, false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, DownloadManager.getInstance().findTask(2001).status);
        assertEquals("Big ROM", ((DownloadTask) DownloadManager.getInstance().getCompletedTasks().get(0)).name);
    }

    @Test
    public void anInterruptedDownloadResumesWithRange() throws Exception {
        queueTheRom();
        // an earlier run got 1,000,000 bytes before it stopped
        DownloadDao.updateProgress(2001, 33, 1000000, app);
        Files.write(romFile().toPath(), Arrays.copyOf(rom, 1000000));
        Fresh.app();
        UpdateManager.getInstance().setVersionUpgrade(app, false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DownLoadActivity downloads = (DownLoadActivity) Fresh.tab(main, 2);

        // Here the progress bar, not the download button, starts the task.
        row(downloads).findViewById(R.id.progressBar).performClick();
        DownloadTask task = DownloadManager.getInstance().findTask(2001);
        assertTrue(Fresh.until(() -> task.status == 2));
        assertTrue(server.fileRequests().contains("big.zip bytes=1000000-"));
        assertArrayEquals(rom, Files.readAllBytes(romFile().toPath()));
    }

    @Test
    public void aWrongMd5FailsTheDownloadAndDeletesTheFile() throws Exception {
        DownLoadActivity downloads = queueTheRom();
        // the file changes after the list gave its MD5
        rom[5] ^= 1;
        Files.write(new File(data, "files/big.zip").toPath(), rom);
        row(downloads).findViewById(R.id.downloadbutton).performClick();
        DownloadTask task = DownloadManager.getInstance().findTask(2001);
        // Status 3 together with a cleared running flag means the thread has finished, not merely
        // been asked to stop. location goes back to 0 and the row stays in the downloading list.
        assertTrue(Fresh.until(() -> task.status == 3 && !task.running));
        assertFalse(romFile().exists());
        assertEquals(0, task.location);
        assertEquals(1, downloads.downloadingAdapter.getCount());
    }

    @Test
    public void theStopButtonAsksThenRemovesTheTaskItsRowAndItsFile() throws Exception {
        DownLoadActivity downloads = queueTheRom();
        // A partial file exists so that its deletion can be checked.
        Files.write(romFile().toPath(), Arrays.copyOf(rom, 1000));
        row(downloads).findViewById(R.id.stopbutton).performClick();
        // The condition never holds, so the looper runs the full 10 s to let the confirmation
        // dialog appear.
        Fresh.until(() -> false);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定删除该下载项？", shadowOf(ask).getMessage().toString());
        // Confirming removes the task from the manager, its row from tbldownload and the file on
        // storage.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Fresh.until(() -> DownloadManager.getInstance().findTask(2001) == null));
        assertFalse(DownloadDao.taskExists(2001, app));
        assertFalse(romFile().exists());
        assertEquals(0, downloads.downloadingAdapter.getCount());
    }

    @Test
    public void anOfferedRomArrivesByNotificationInTheDownloads() throws Exception {
        // An offer keyed by a device model, where the backslash escapes the space in properties
        // syntax. It points at ROM 2001 and carries the notification texts.
        Files.writeString(new File(data, "offers.properties").toPath(),
                "Sample\\ X1=2001\ntitle=New ROM\nticker=Big ROM is out\ntext=Big ROM is ready.\n");
        // The boot broadcast should start the OTA service by action and schedule a repeating alarm
        // every 60 s.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Fresh.until(() -> false);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.apkol.flashtool.activitys.OTA_SERVICE", started.getAction());
        assertEquals(OTAService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(60000, alarm.getIntervalMs());

        // Runs the service directly. It reads the offer and posts notification 10001 with the
        // ticker text.
        Robolectric.buildService(OTAService.class, started).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(10001);
        assertEquals("Big ROM is out", notification.tickerText.toString());

        // Opening the notification's intent lands on the downloads tab (child 2). The ROM is
        // queued but paused (status 3), with its URL pointing at the server's files.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals(2, ((ViewFlipper) main.findViewById(R.id.view_flipper)).getDisplayedChild());
        assertEquals("已添加下载任务列表中", ShadowToast.getTextOfLatestToast());
        DownloadTask task = DownloadManager.getInstance().findTask(2001);
        assertEquals("Big ROM", task.name);
        assertEquals(server.base() + "/files/big.zip", task.url);
        assertEquals(3, task.status);
    }

    @Test
    public void noOfferNoNotification() throws Exception {
        // Without offers.properties the service posts nothing.
        Intent started = new Intent("com.apkol.flashtool.activitys.OTA_SERVICE");
        Robolectric.buildService(OTAService.class, started).create().startCommand(0, 1);
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }

    /** The ROM center's row download button: the ROM waits in the downloads tab, paused. */
    private DownLoadActivity queueTheRom() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RomActivity romCenter = (RomActivity) Fresh.tab(main, 1);
        // Waits for the ROM list from the server before reading the row.
        assertTrue(Fresh.until(() -> romCenter.romList.size() == 1));
        ListView list = romCenter.findViewById(R.id.softall_listview);
        // The adapter builds the row view directly, so its button can be clicked without a
        // laid-out list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.download).performClick();
        DownLoadActivity downloads = (DownLoadActivity) Fresh.tab(main, 2);
        assertTrue(Fresh.until(() -> downloads.downloadingAdapter.getCount() == 1));
        return downloads;
    }

    private static View row(DownLoadActivity downloads) {
        return downloads.downloadingAdapter.getView(0, null, downloads.downloadingListView);
    }

    private static File romFile() {
        // Downloads are saved in the external storage root, named by ROM id.
        return new File(Environment.getExternalStorageDirectory(), "2001.zip");
    }
}
