/*
 * Robolectric tests of the More tab and its screens: the settings switches stored by
 * UpdateManager, the about screen, backing up contacts to a text file and restoring them through
 * the stores PhoneStores registers, the app's own update offer, download and install intent, and
 * the receiver that removes the downloaded apk once the package is replaced. Only the update tests
 * start a StubServer, which is why tearDown checks it for null.
 */
package com.lanrarex.onekeyrom.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrarex.onekeyrom.Fresh;
import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.data.UpdateManager;

import java.io.File;
import java.nio.file.Files;

import host.PhoneStores;
import server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Where a downloaded app update is saved and where the install intent must point.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "Update_apkol.apk");
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Fresh.appOnWifi();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void moreEntriesOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity more = Fresh.tab(main, 3);
        // The two arrays are paired by index: each entry's click must start the screen at the same
        // position.
        int[] entries = { R.id.more_set, R.id.more_about, R.id.more_back, R.id.more_recovery };
        Class<?>[] screens = { SystemSetActivity.class, AboutMessageActivity.class, BackActivity.class,
                RecoveryActivity.class };
        for (int i = 0; i < entries.length; i++) {
            more.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void settingsSwitchesFlipTheirPictureAndAreKept() {
        UpdateManager settings = UpdateManager.getInstance();
        // Switching the upgrade setting on before the screen opens makes the first switch start in
        // the on state.
        settings.setVersionUpgrade(app, true);
        SystemSetActivity set = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        assertEquals(R.drawable.slip_bg_on, picture(set, R.id.ImageOn1));
        assertEquals(R.drawable.slip_bg_on, picture(set, R.id.ImageOn2));
        set.findViewById(R.id.ImageOn1).performClick();
        set.findViewById(R.id.ImageOn2).performClick();
        assertEquals(R.drawable.slip_bg_off, picture(set, R.id.ImageOn1));
        // The first switch stores the version-upgrade setting and the second stores the Wi-Fi
        // setting.
        assertFalse(settings.isVersionUpgrade(app));
        assertFalse(settings.isWifiStatus(app));

        // A new settings screen reads the stored values back, which shows the change was kept.
        set = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        assertEquals(R.drawable.slip_bg_off, picture(set, R.id.ImageOn2));
        set.findViewById(R.id.ImageOn2).performClick();
        assertEquals(R.drawable.slip_bg_on, picture(set, R.id.ImageOn2));
        assertTrue(settings.isWifiStatus(app));
    }

    @Test
    public void aboutShowsTheVersionNameAndLinks() {
        AboutMessageActivity about = Robolectric.buildActivity(AboutMessageActivity.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertEquals("http://www.sampleapp.example", ((TextView) about.findViewById(R.id.onekeyrom)).getText().toString());
    }

    @Test
    public void contactsGoToTextAndBack() throws Exception {
        PhoneStores.register();
        ContentResolver phone = app.getContentResolver();
        addContact(phone, "Alice", "13800000001");
        addContact(phone, "Bob", "13900000003");
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        back.findViewById(R.id.btnBackUp).performClick();
        File text = new File(Environment.getExternalStorageDirectory(), "contacts_apkol.txt");
        // Each contact is saved as name, a comma and number, ending in a CR LF pair, in the order
        // they were added.
        assertEquals("Alice,13800000001\r\nBob,13900000003\r\n", new String(Files.readAllBytes(text.toPath())));

        // Registered again before the restore; the count of exactly two phone rows afterwards
        // expects only the restored contacts.
        PhoneStores.register();
        RecoveryActivity recovery = Robolectric.buildActivity(RecoveryActivity.class).setup().get();
        recovery.findViewById(R.id.btnRecovery).performClick();
        try (Cursor rows = phone.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "_id")) {
            assertEquals(2, rows.getCount());
            rows.moveToFirst();
            // Rows are sorted by _id, so the first phone row belongs to the first line of the
            // backup file.
            assertEquals("13800000001", rows.getString(rows.getColumnIndex("data1")));
        }
        try (Cursor contacts = phone.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "_id")) {
            contacts.moveToLast();
            assertEquals("Bob", contacts.getString(contacts.getColumnIndex("display_name")));
        }
    }

    @Test
    public void contactsFromTextTakeALineWithoutANumberAndNoFileIsNoSuccess() throws Exception {
        PhoneStores.register();
        File text = new File(Environment.getExternalStorageDirectory(), "contacts_apkol.txt");
        text.delete();
        RecoveryActivity recovery = Robolectric.buildActivity(RecoveryActivity.class).setup().get();
        recovery.findViewById(R.id.btnRecovery).performClick();
        // With no backup file the restore reports failure with a toast and adds nothing.
        assertEquals("亲，备份文件读取失败,没有还原数据！", ShadowToast.getTextOfLatestToast());

        // The first line has a name but an empty number; it must still become a contact, giving
        // two in all.
        Files.write(text.toPath(), "Carol,\r\nDave,13700000004\r\n".getBytes());
        recovery.findViewById(R.id.btnRecovery).performClick();
        assertEquals("亲，你还原完成,请返回首页,继续别的操作！", ShadowToast.getTextOfLatestToast());
        try (Cursor contacts = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "_id")) {
            assertEquals(2, contacts.getCount());
            contacts.moveToFirst();
            assertEquals("Carol", contacts.getString(contacts.getColumnIndex("display_name")));
        }
    }

    @Test
    public void aNewerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        UpdateManager.getInstance().setVersionUpgrade(app, true);
        server = new StubServer(0, new File("stubs/server/data")).useAsProxy();
        AlertDialog offer = awaitUpdateDialog();
        // The offer's message is the update description served by the stub data.
        assertEquals("Version 2: faster downloads.", ((TextView) offer.getWindow().findViewById(R.id.msg)).getText());
        offer.getWindow().findViewById(R.id.dialog_btnConfirm1).performClick();

        // The download ends with a dialog titled as complete; the saved apk must equal the
        // server's file byte for byte.
        assertTrue(Fresh.until(() -> "下载完成".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/Update_apkol.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition never holds; the wait lets the install request be made before it is read.
        Fresh.until(() -> false);
        // The install request is a VIEW of the downloaded file with the Android package MIME type.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void decliningTurnsTheUpdateSettingOffAndTheSameVersionOffersNothing() throws Exception {
        UpdateManager.getInstance().setVersionUpgrade(app, true);
        server = new StubServer(0, new File("stubs/server/data")).useAsProxy();
        // Declining the offer switches the update setting off.
        awaitUpdateDialog().getWindow().findViewById(R.id.dialog_btnCancel1).performClick();
        assertFalse(UpdateManager.getInstance().isVersionUpgrade(app));

        File data = Files.createTempDirectory("service").toFile();
        // A second server whose app.properties gives version 1; with the setting on again, the
        // start must offer nothing.
        Files.writeString(new File(data, "app.properties").toPath(), "version=1\ndescription=same\n");
        server.stop();
        server = new StubServer(0, data).useAsProxy();
        UpdateManager.getInstance().setVersionUpgrade(app, true);
        // Clearing earlier dialogs means any dialog found afterwards would have come from this
        // start.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        Fresh.until(() -> false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theReplacedAppsDownloadedApkIsDeleted() throws Exception {
        Files.writeString(apk.toPath(), "old update");
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.lanrarex.onekeyrom"));
        // the system hands the broadcast to the receivers the manifest names for it
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(replaced)) {
            receiver.onReceive(app, replaced);
        }
        // The receiver must delete the downloaded update file.
        assertFalse(apk.exists());
    }

    /**
     * Starts the main activity and waits for a dialog that has a msg view, which marks it as the
     * update offer rather than another dialog.
     */
    private AlertDialog awaitUpdateDialog() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Fresh.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.msg) != null));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static int picture(Activity activity, int id) {
        // Returns the resource id the switch's current drawable was created from, so on and off
        // pictures can be compared.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void addContact(ContentResolver phone, String name, String number) {
        // Inserts an empty raw contact first, then links a name row and a phone row to it through
        // raw_contact_id.
        long id = ContentUris.parseId(phone.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        for (String[] row : new String[][] { { PhoneStores.NAME, name }, { PhoneStores.PHONE, number } }) {
            ContentValues values = new ContentValues();
            values.put("raw_contact_id", id);
            values.put("mimetype", row[0]);
            values.put("data1", row[1]);
            phone.insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }
}
