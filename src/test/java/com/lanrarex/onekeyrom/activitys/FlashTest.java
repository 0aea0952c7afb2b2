/*
 * Robolectric tests drive the self-flash flow from the home tab through the ROM chooser, SD scan,
 * confirmation screen and dialog to the flashing screen. A StubServer started in homeWithPlan
 * supplies the phone's plan and records what the app reports. The tests read those reports with
 * refreshLog, the root commands from the "RootShell" log tag, and the progress rows from the
 * flashing screen's listItems. setUp sets both roottools properties so root is available, and
 * tearDown clears them. The helper start requires the previous screen to have launched the
 * expected activity, so helpers must be called in the order the screens appear.
 */
package com.lanrarex.onekeyrom.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarex.onekeyrom.Fresh;
import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.data.UpdateManager;
import com.lanrarex.onekeyrom.download.DownloadDao;
import com.lanrarex.onekeyrom.download.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlashTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The emulated external storage root, where test ROMs are written and where the app keeps its
     * apkol folder.
     */
    private final File sd = Environment.getExternalStorageDirectory();
    /**
     * Created lazily by homeWithPlan, so it stays null in tests that never call it; tearDown
     * checks for that before stopping it.
     */
    private StubServer server;
    /**
     * Replaced on every homeWithPlan call; the downloaded-ROM test opens its download tab from the
     * latest one.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Fresh.appOnWifi();
        System.setProperty("roottools.su", "true");
        System.setProperty("roottools.granted", "true");
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("roottools.su");
        System.clearProperty("roottools.granted");
    }

    @Test
    public void withoutAPlanSelfFlashSaysWhy() throws Exception {
        // No server is started here, so no plan is ever loaded and every click on the self-flash
        // button must end in a toast.
        BrushActivity home = (BrushActivity) Fresh.tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 0);
        home.findViewById(R.id.self_brush).performClick();
        assertEquals("无法获取刷机服务，请先连接WIFI网络", ShadowToast.getTextOfLatestToast());
        // With cleanRom set but still no plan, the same click gives the second message instead of
        // the first, and no screen starts.
        UpdateManager.getInstance().cleanRom = true;
        home.findViewById(R.id.self_brush).performClick();
        assertEquals("您的手机暂不支持刷机", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aRomFromTheSdCardIsChosenCheckedAndFlashed() throws Exception {
        BrushActivity home = homeWithPlan();
        // An entry under system/ is what makes a zip count as a ROM; the text file next to it must
        // not be listed.
        File rom = zip(new File(sd, "myrom.zip"), "system/build.prop");
        new File(sd, "notes.txt").createNewFile();
        home.findViewById(R.id.self_brush).performClick();
        SelfBrush_RomActivity choose = start(home, SelfBrush_RomActivity.class);
        choose.findViewById(R.id.ivScanSdcard).performClick();

        SelectRomActivity select = start(choose, SelectRomActivity.class);
        ListView files = select.findViewById(R.id.lvSelectRom);
        // Only myrom.zip is offered: notes.txt is not a zip, so the list holds exactly one row.
        assertEquals(1, files.getAdapter().getCount());
        files.getAdapter().getView(0, null, files).findViewById(R.id.btnSelect_item).performClick();

        // Selecting a row returns to a new chooser that carries the chosen path, which
        // confirmAndStart checks against the ROM file.
        SelfBrush_StartActivity flashing = confirmAndStart(start(select, SelfBrush_RomActivity.class), rom.getPath());
        // A report with Status "1" marks a flash that got through; its model, error code and
        // machine id come from the phone and its plan 5001.
        Map<String, String> log = awaitRefreshLog("1");
        assertEquals("Sample X1", log.get("Model"));
        assertEquals("0", log.get("ErrorCode"));
        assertEquals("5001", log.get("MachineID"));
        // The recovery script is built from shell lines: wipe /data, install the chosen ROM,
        // install the plan's tool zip 7, then write recovery.img to its partition with dd.
        List<String> shell = rootShell();
        assertTrue(shell.contains("echo 'format(\"/data\");' >> /cache/recovery/extendedcommand"));
        assertTrue(shell.contains("echo 'install_zip(\"" + rom.getPath() + "\");' >> /cache/recovery/extendedcommand"));
        assertTrue(shell.contains("echo 'install_zip(\"" + sd + "/apkol/tool/7.zip\");' >> /cache/recovery/extendedcommand"));
        assertTrue(shell.contains("/data/local/tmp/busybox  dd if=" + sd + "/apkol/5001/recovery.img of=/dev/block/mmcblk0p21"));
        // what an earlier flash left in the command file goes before this flash writes to it
        int cleared = shell.indexOf("rm -f /cache/recovery/extendedcommand");
        assertTrue(cleared >= 0 && cleared < shell.indexOf("echo 'format(\"/data\");' >> /cache/recovery/extendedcommand"));
        // After the flash, version.txt under the plan's folder holds the flow file version 3 from
        // the plan.
        assertEquals("3", new String(Files.readAllBytes(new File(sd, "apkol/5001/version.txt").toPath())));
        // Each row is read as its title and text joined by one space, as built in rows.
        List<String> rows = rows(flashing);
        assertTrue(rows.contains("刷机开始... "));
        assertTrue(rows.contains("正在检测是否ROOT 正常"));
        assertTrue(rows.contains("刷机包下载完成 完成"));
        assertTrue(rows.contains("刷入Recovery 正常"));
    }

    @Test
    public void aDownloadedRomIsFlashedFromItsRow() throws Exception {
        homeWithPlan();
        // A finished download is looked for as sd/<task id>.zip; this one wraps its ROM as an
        // inner ROM.zip entry.
        zip(new File(sd, "2001.zip"), "ROM.zip");
        DownloadTask done = new DownloadTask();
        done.id = 2001;
        done.name = "Big ROM";
        done.status = 2;
        DownloadDao.insertTask(done, app);
        Fresh.app();
        // Clearing the plan makes the second homeWithPlan wait for a new lookup instead of
        // returning at once, so the rebuilt main activity sees the stored task.
        UpdateManager.getInstance().updateResponse = null;
        homeWithPlan();
        // Tab index 2 of the main activity is the download list; its first row is the task
        // inserted above.
        DownLoadActivity downloads = (DownLoadActivity) Fresh.tab(main, 2);
        ListView list = downloads.findViewById(R.id.download_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnBrush).performClick();

        confirmAndStart(start(downloads, SelfBrush_RomActivity.class), sd + "/2001.zip");
        awaitRefreshLog("1");
        // the inner ROM.zip is what recovery installs
        assertTrue(rootShell().contains(
                "echo 'install_zip(\"" + sd + "/androidupdaterom.zip\");' >> /cache/recovery/extendedcommand"));
        // The inner ROM.zip is extracted to androidupdaterom.zip on the SD card before recovery is
        // told to install it.
        assertTrue(new File(sd, "androidupdaterom.zip").exists());
    }

    @Test
    public void checksThatStopAFlash() throws Exception {
        homeWithPlan();
        File rom = zip(new File(sd, "myrom.zip"), "system/build.prop");

        // a zip that holds no ROM
        File other = zip(new File(sd, "other.zip"), "readme.txt");
        // The chooser is opened directly with a path, skipping the SD scan; this zip has no
        // system/ entry, so Next refuses it.
        SelfBrush_RomActivity choose = chooseActivity(other.getPath());
        choose.findViewById(R.id.btnNext).performClick();
        assertEquals("请选择正确的ROM包", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choose).getNextStartedActivity());

        // no root
        System.clearProperty("roottools.su");
        // Without the su property the flash stops at the root check: a Status "2" report with
        // error 400004 and no root command logged.
        SelfBrush_StartActivity flashing = confirmAndStart(chooseActivity(rom.getPath()), rom.getPath());
        assertEquals("400004", awaitRefreshLog("2").get("ErrorCode"));
        assertTrue(rows(flashing).contains("您的机器没有ROOT,请先用青柠PC端Root 失败"));
        assertTrue(rootShell().isEmpty());

        // the flow file's MD5 is not the plan's
        System.setProperty("roottools.su", "true");
        // Removing the flow file forces it to be fetched again and checked against the plan's MD5.
        new File(sd, "apkol/5001/AndroidTool.RefreshProcess.dll").delete();
        // Overwrites the plan's expected MD5 of the flow file; the flash that follows must end
        // with error 400009 and the MD5 failure row.
        UpdateManager.getInstance().updateResponse.flowFile.md5 = "00000000000000000000000000000000";
        // Counting records first lets the new report be read at index before, whatever earlier
        // steps sent.
        int before = server.records().size();
        flashing = confirmAndStart(chooseActivity(rom.getPath()), rom.getPath());
        assertTrue(Fresh.until(() -> server.records().size() > before));
        assertEquals("400009", server.records().get(before).get("ErrorCode"));
        assertTrue(rows(flashing).contains("MD5验证失败，请重试 失败"));
        // The flow file that failed the check is not left on the SD card.
        assertFalse(new File(sd, "apkol/5001/AndroidTool.RefreshProcess.dll").exists());

        // an i9100g whose system is not 4.x gets no recovery
        new File(sd, "apkol/5001/AndroidTool.RefreshProcess.dll").createNewFile();
        // The flow file and version 3 are put back so that the i9100g marker and the 2.3.6 system
        // version are what this flash runs into.
        Files.write(new File(sd, "apkol/5001/version.txt").toPath(), "3".getBytes());
        new File(sd, "apkol/5001/i9100g").createNewFile();
        BrushActivity.systemVersion = "2.3.6";
        int beforeI9100g = server.records().size();
        flashing = confirmAndStart(chooseActivity(rom.getPath()), rom.getPath());
        assertTrue(Fresh.until(() -> server.records().size() > beforeI9100g));
        // The refused device gets a Status "2" report and a failure row.
        assertEquals("2", server.records().get(beforeI9100g).get("Status"));
        assertTrue(rows(flashing).contains("暂支持4.0的系统 失败"));
    }

    @Test
    public void backAsksBeforeLeavingTheFlash() throws Exception {
        homeWithPlan();
        File rom = zip(new File(sd, "myrom.zip"), "system/build.prop");
        SelfBrush_StartActivity flashing = confirmAndStart(chooseActivity(rom.getPath()), rom.getPath());
        awaitRefreshLog("1");
        // Back during a flash opens a confirmation dialog instead of leaving; only its confirm
        // button finishes the screen.
        flashing.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("亲,您确定退出刷机？", text(ask, R.id.tvDialogMessage));
        assertFalse(flashing.isFinishing());
        ask.getWindow().findViewById(R.id.dialog_btnConfirm).performClick();
        assertTrue(flashing.isFinishing());
    }

    private BrushActivity homeWithPlan() throws Exception {
        if (server == null) {
            // Port 0 is passed and the same server is kept for the whole test, so records from
            // every flash in one test pile up in order.
            server = new StubServer(0, new File("stubs/server/data")).useAsProxy();
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the plan lookup has stored a plan, since every flash step depends on it.
        assertTrue(Fresh.until(() -> UpdateManager.getInstance().updateResponse != null));
        // Clearing the log means rootShell sees only commands run after the plan was loaded.
        ShadowLog.reset();
        return (BrushActivity) Fresh.tab(main, 0);
    }

    private SelfBrush_RomActivity chooseActivity(String path) {
        // Builds the chooser as if it had been launched with a ROM already chosen: the action plus
        // the path and file-name extras.
        Intent intent = new Intent(app, SelfBrush_RomActivity.class).setAction("apkol.flashtool")
                .putExtra("romPath", path).putExtra("romName", new File(path).getName());
        return Robolectric.buildActivity(SelfBrush_RomActivity.class, intent).setup().get();
    }

    /** Next, the confirmation screen and its dialog: the flash starts. */
    private SelfBrush_StartActivity confirmAndStart(SelfBrush_RomActivity choose, String path) throws Exception {
        assertEquals(path, ((TextView) choose.findViewById(R.id.tvSelfBrushRom)).getText().toString());
        choose.findViewById(R.id.btnNext).performClick();
        SelfBrush_ConfirmActivity confirm = start(choose, SelfBrush_ConfirmActivity.class);
        confirm.findViewById(R.id.btnSelfBrush).performClick();
        // Confirming this dialog is what launches the flashing screen that start then builds.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dialog_btnConfirm).performClick();
        return start(confirm, SelfBrush_StartActivity.class);
    }

    /**
     * Takes the next activity the given screen started, asserts its class, and builds it from that
     * same intent so its extras carry over. Each call consumes one started intent, and a screen
     * that started nothing fails on a null intent.
     */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Waits until a matching report exists, then looks it up again to return it.
     */
    private Map<String, String> awaitRefreshLog(String status) throws Exception {
        assertTrue(Fresh.until(() -> refreshLog(status) != null));
        return refreshLog(status);
    }

    /**
     * Scans the recorded requests in order and returns the first SendRefreshLog with the given
     * Status, or null when there is none.
     */
    private Map<String, String> refreshLog(String status) {
        for (Map<String, String> record : server.records()) {
            if ("SendRefreshLog".equals(record.get("op")) && status.equals(record.get("Status"))) {
                return record;
            }
        }
        return null;
    }

    /**
     * Collects the messages logged under the "RootShell" tag in the order they were logged; the
     * list is empty when no root command ran.
     */
    private static List<String> rootShell() {
        List<String> commands = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RootShell")) {
            commands.add(item.msg);
        }
        return commands;
    }

    private static List<String> rows(SelfBrush_StartActivity flashing) throws Exception {
        // The condition never holds and the result is ignored; the call only lets pending work
        // settle before the rows are read.
        Fresh.until(() -> false);
        List<String> rows = new ArrayList<>();
        for (Object row : flashing.listItems) {
            Map<?, ?> map = (Map<?, ?>) row;
            rows.add(map.get("ItemTitle") + " " + map.get("ItemText"));
        }
        return rows;
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.getWindow().findViewById(id)).getText().toString();
    }

    /**
     * Writes, or overwrites, a zip that holds just the one named entry, which is enough for the
     * app's ROM checks.
     */
    private static File zip(File file, String entry) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write("stand-in".getBytes());
            out.closeEntry();
        }
        return file;
    }
}
