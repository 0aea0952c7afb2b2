/*
 * Robolectric tests of what the main activity does at start: it looks up this phone's plan through
 * a StubServer, sends a SendMachineLog report, and fills the home tab with phone, storage, battery
 * and root details. Every test creates its own server, so tearDown stops it unconditionally and
 * clears the roottools properties that the last test sets.
 */
package com.lanrarex.onekeyrom.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrarex.onekeyrom.Fresh;
import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.data.UpdateManager;
import com.lanrarex.onekeyrom.data.UpdateResponse;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import host.Phone;
import server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Fresh.appOnWifi();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("roottools.su");
        System.clearProperty("roottools.granted");
    }

    @Test
    public void startLooksUpThisPhonesPlanAndLogsIt() throws Exception {
        server = new StubServer(0, new File("stubs/server/data")).useAsProxy();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the first record on the server, the machine log sent once the lookup is done.
        Fresh.awaitRecords(server, 1);

        UpdateResponse plan = UpdateManager.getInstance().updateResponse;
        assertEquals(5001, plan.planId);
        assertEquals("Sample X1 Pro", plan.machineName);
        assertEquals("100001", plan.deviceCode);
        assertEquals(3, plan.flowFile.version);
        // The flow file URL is built on this server's base address.
        assertEquals(server.base() + "/files/flow.zip", plan.flowFile.url);
        assertEquals(7, plan.attachment.id);
        assertEquals(2, plan.attachment.version);
        Map<String, String> log = server.records().get(0);
        assertEquals("SendMachineLog", log.get("op"));
        assertEquals("1", log.get("Status"));
        assertEquals("5001", log.get("MachineID"));
        assertEquals(Phone.IMEI, log.get("PartnerCode"));
        assertEquals(Phone.IMSI, log.get("IMSI"));
    }

    @Test
    public void anUnknownPhoneGetsNoPlanLogsStatus2AndHomeShowsTheModel() throws Exception {
        // An empty data folder gives the server no plan for this phone.
        File data = Files.createTempDirectory("service").toFile();
        server = new StubServer(0, data).useAsProxy();
        Robolectric.buildActivity(MainActivity.class).setup();
        Fresh.awaitRecords(server, 1);

        assertNull(UpdateManager.getInstance().updateResponse);
        assertEquals("2", server.records().get(0).get("Status"));
        // With no plan the machine log carries Status "2" and an empty MachineID.
        assertEquals("", server.records().get(0).get("MachineID"));
        // Without a plan the home tab shows the phone's own model instead of the plan's machine
        // name.
        assertEquals("Sample X1", text(home(), R.id.mobileName));
    }

    @Test
    public void homeShowsThePhoneThePlanAndRootAfterThreeSeconds() throws Exception {
        server = new StubServer(0, new File("stubs/server/data")).useAsProxy();
        Robolectric.buildActivity(MainActivity.class).setup();
        Fresh.awaitRecords(server, 1);

        BrushActivity home = home();
        assertEquals("Sample X1 Pro", text(home, R.id.mobileName));
        assertEquals("samplex1-user 4.0.4 IMM76D 1.0 release-keys", text(home, R.id.romName));
        assertEquals("4.0.4", text(home, R.id.version));
        // Total, free and used sizes: 6.0 free plus 10.0 used make the 16.0 total, and the SD
        // card's 20.0 free plus 12.0 used make 32.0.
        assertEquals("16.0 6.0 10.0", text(home, R.id.mobileVolume) + " " + text(home, R.id.mobileFreeVolume)
                + " " + text(home, R.id.mobileUsedVolume));
        assertEquals("32.0 20.0 12.0", text(home, R.id.sdVolume) + " " + text(home, R.id.sdFreeVolume)
                + " " + text(home, R.id.sdUsedVolume));
        // Each bar shows the used share in whole percent: 10/16 is 62.5, shown as 62, and 12/32 is
        // 37.5, shown as 37.
        assertEquals(62, ((ProgressBar) home.findViewById(R.id.progressMobileVolume)).getProgress());
        assertEquals(37, ((ProgressBar) home.findViewById(R.id.progressSDVolume)).getProgress());
        assertEquals("80%", text(home, R.id.battery));
        // At start the app copies its command-line tools into the apkol folder; each must be
        // non-empty.
        for (String tool : new String[] { "busybox", "toolbox", "toolbox2" }) {
            assertTrue(tool, new File(Environment.getExternalStorageDirectory(), "apkol/" + tool).length() > 0);
        }
        // The root state is only filled in about three seconds after start, so the test sleeps
        // past that and then runs the main looper's posted work.
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未获取", text(home, R.id.baseVersion));

        System.setProperty("roottools.su", "true");
        System.setProperty("roottools.granted", "true");
        // A new home tab is built after the su properties are set so that its delayed check sees
        // root.
        home = home();
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已获取", text(home, R.id.baseVersion));
    }

    /** The home tab of MainActivity opened again, once the start's plan lookup is done. */
    private static BrushActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (BrushActivity) Fresh.tab(main, 0);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
