/*
 * Robolectric tests of contact, call log and SMS backup and restore through the real screens.
 * setUp fills fake phone stores, and each test drives BackupActivity or RestoreActivity by clicks.
 * The tests then check the counts shown, the result dialog, the XML files under the external
 * storage directory and the stores afterwards. awaitResult bridges the screens' background threads
 * and the dialogs they open. Calling PhoneStores.register again inside a test starts that test
 * from emptied stores.
 */
package com.lanrarex.onekeyrom.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.lanrarex.onekeyrom.Fresh;
import com.lanrarex.onekeyrom.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.PhoneStores;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    private final ContentResolver phone = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * The directory where the backup files are looked for. Some tests turn it into a plain file,
     * or delete files inside it, to force errors.
     */
    private final File backup = new File(Environment.getExternalStorageDirectory(), "data/data/apkol");

    @Before
    public void setUp() throws Exception {
        // Singletons are reset and the update check is off, so no update dialog becomes the latest
        // dialog that awaitResult inspects.
        Fresh.appOnWifi();
        PhoneStores.register();
        // Two contacts holding three numbers in total, three calls and two messages give the
        // counts 2, 3 and 2 expected throughout.
        addContact("Alice", "13800000001", "13800000002");
        addContact("Bob", "13900000003");
        addCall("13800000001", "1700000000000");
        addCall("13900000003", "1700000100000");
        addCall("10086", "1700000200000");
        addSms("10086", "Your balance is 12.5");
        // The spaces and the ampersand show the encoding of bodies: they come out URL-encoded in
        // message.xml, as an assertion below checks.
        addSms("13800000001", "See you at 8 & bring the map");
    }

    @Test
    public void backupShowsTheCountsAndWritesTheThreeFiles() throws Exception {
        Activity backupScreen = openFromHome(R.id.backup_main, BackupActivity.class);
        // The first row counts what is on the phone and the second what the backup holds. With no
        // backup yet, the second row is zeros and the last-backup line shows the unknown text.
        assertEquals("2 3 2", texts(backupScreen, R.id.contact_Num, R.id.CallLog_Num, R.id.Sms_Num));
        assertEquals("0 0 0", texts(backupScreen, R.id.contactCount, R.id.callogsCount, R.id.smsCount));
        assertEquals("上次备份：未知", texts(backupScreen, R.id.dateTime));

        backupScreen.findViewById(R.id.backup).performClick();
        AlertDialog result = awaitResult();
        // The result dialog gives one count per category, in the same order as the screen rows.
        assertEquals("备份完成 2个 3条 2条", texts(result, R.id.message, R.id.connNum, R.id.callNum, R.id.smsNum));
        String contacts = read("contacts.xml");
        // Phone types come out empty because addContact inserts numbers without a type column, and
        // the numbers keep insertion order.
        assertTrue(contacts.contains("<Contact><Name>Alice</Name><Starred>0</Starred><PhoneList><Phone><Type></Type>"
                + "<Name>13800000001</Name></Phone><Phone><Type></Type><Name>13800000002</Name></Phone></PhoneList>"));
        // A call inserted without a cached name gives an empty name attribute.
        assertTrue(read("calllog.xml").contains("date=\"1700000100000\" name=\"\" number=\"13900000003\""));
        assertTrue(read("message.xml").contains("body=\"See+you+at+8+%26+bring+the+map\""));

        // the screen opened again counts the backup
        Activity again = Robolectric.buildActivity(BackupActivity.class).setup().get();
        // A newly built screen reads the backup files, so the backup row now equals the phone
        // counts and the last-backup line shows a time stamp.
        assertEquals("2 3 2", texts(again, R.id.contactCount, R.id.callogsCount, R.id.smsCount));
        assertTrue(texts(again, R.id.dateTime).startsWith("上次备份：20"));
    }

    @Test
    public void aCategoryTurnedOffIsNotBackedUpAndAnEmptyOneCannotBeChosen() throws Exception {
        // Registering again replaces the setUp data, leaving one contact, one message and no
        // calls.
        PhoneStores.register();
        addContact("Alice", "13800000001");
        addSms("10086", "hello");
        BackupActivity backupScreen = Robolectric.buildActivity(BackupActivity.class).setup().get();
        // With no calls, the call log box refuses the click with a toast. The SMS click then turns
        // that category off.
        backupScreen.findViewById(R.id.bcbcallogs).performClick();
        assertEquals("没有通话记录", ShadowToast.getTextOfLatestToast());
        backupScreen.findViewById(R.id.bcbsms).performClick();

        backupScreen.findViewById(R.id.backup).performClick();
        // Both the empty category and the one turned off report zero and write no file.
        assertEquals("备份完成 1个 0条 0条", texts(awaitResult(), R.id.message, R.id.connNum, R.id.callNum, R.id.smsNum));
        assertTrue(new File(backup, "contacts.xml").exists());
        assertFalse(new File(backup, "calllog.xml").exists());
        assertFalse(new File(backup, "message.xml").exists());
    }

    @Test
    public void restorePutsBackWhatThePhoneLacksWithoutDuplicates() throws Exception {
        // Backs up the full setUp data first, so the restore below has a complete backup to work
        // from.
        BackupActivity backupScreen = Robolectric.buildActivity(BackupActivity.class).setup().get();
        backupScreen.findViewById(R.id.backup).performClick();
        awaitResult();

        // the phone emptied, then holding part of it again
        PhoneStores.register();
        // One number of the two-number contact, one call and one message are already present, so
        // the restore has to skip them.
        addContact("Alice", "13800000002");
        addCall("10086", "1700000200000");
        addSms("10086", "Your balance is 12.5");
        Activity restoreScreen = openFromHome(R.id.restore_main, RestoreActivity.class);
        // As on the backup screen, the contactCount row is the backup and the contact_Num row is
        // the phone.
        assertEquals("2 3 2", texts(restoreScreen, R.id.contactCount, R.id.callogsCount, R.id.smsCount));
        assertEquals("1 1 1", texts(restoreScreen, R.id.contact_Num, R.id.CallLog_Num, R.id.Sms_Num));

        restoreScreen.findViewById(R.id.restore).performClick();
        // The dialog reports the backup totals, yet the stores end with 3 calls and 2 messages
        // rather than 4 and 3. So entries already present are not inserted twice.
        assertEquals("还原完成 2个 3条 2条", texts(awaitResult(), R.id.message, R.id.connNum, R.id.callNum, R.id.smsNum));
        // The existing number stays first and the missing one joins the same contact. numbersOf
        // requires exactly one contact by that name, so no second contact was made.
        assertEquals("[13800000002, 13800000001]", numbersOf("Alice").toString());
        assertEquals("[13900000003]", numbersOf("Bob").toString());
        assertEquals(3, count(CallLog.Calls.CONTENT_URI));
        assertEquals(2, count(Uri.parse("content://sms")));
    }

    @Test
    public void anUnnamedContactIsRestoredUnnamed() throws Exception {
        PhoneStores.register();
        // A raw contact with a phone row but no name row.
        long id = ContentUris.parseId(phone.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        insertData(id, PhoneStores.PHONE, "10010");
        Robolectric.buildActivity(BackupActivity.class).setup().get().findViewById(R.id.backup).performClick();
        awaitResult();

        PhoneStores.register();
        Robolectric.buildActivity(RestoreActivity.class).setup().get().findViewById(R.id.restore).performClick();
        // The restored contact has a null display name rather than an empty or invented one, and
        // its single number comes back.
        assertEquals("还原完成 1个 0条 0条", texts(awaitResult(), R.id.message, R.id.connNum, R.id.callNum, R.id.smsNum));
        try (Cursor contacts = phone.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, contacts.getCount());
            contacts.moveToFirst();
            assertNull(contacts.getString(contacts.getColumnIndex("display_name")));
        }
        assertEquals(1, count(ContactsContract.CommonDataKinds.Phone.CONTENT_URI));
    }

    @Test
    public void aBackupThatCannotWriteItsFilesSaysSoAndClosesItsProgress() throws Exception {
        // A plain file where the backup directory should be makes every write fail.
        backup.getParentFile().mkdirs();
        backup.createNewFile();
        BackupActivity backupScreen = Robolectric.buildActivity(BackupActivity.class).setup().get();
        backupScreen.findViewById(R.id.backup).performClick();
        // Expects one error toast per category, three in all. The progress dialog must be closed
        // and the button clickable again.
        assertTrue(Fresh.until(() -> ShadowToast.shownToastCount() == 3));
        assertTrue(toasted("联系人备份出错", "通话记录备份出错", "短信备份出错"));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(backupScreen.findViewById(R.id.backup).isClickable());
    }

    @Test
    public void aRestoreThatCannotReadItsFilesSaysSoAndClosesItsProgress() throws Exception {
        Robolectric.buildActivity(BackupActivity.class).setup().get().findViewById(R.id.backup).performClick();
        awaitResult();
        Activity restoreScreen = Robolectric.buildActivity(RestoreActivity.class).setup().get();
        // The files are deleted after the screen was built. The screen has already counted them,
        // but the restore then finds them missing.
        new File(backup, "contacts.xml").delete();
        new File(backup, "message.xml").delete();
        ShadowToast.reset();
        restoreScreen.findViewById(R.id.restore).performClick();
        assertTrue(Fresh.until(() -> ShadowToast.shownToastCount() == 2));
        // The contacts file and the message file each report that they are missing, with different
        // texts.
        assertTrue(toasted("备份文件不在sd卡中", "message.xml短信备份文件不在sd卡中"));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(restoreScreen.findViewById(R.id.restore).isClickable());

        // a message file cut short
        Files.write(new File(backup, "message.xml").toPath(), "<?xml version='1.0' ?><sms><item".getBytes());
        ShadowToast.reset();
        restoreScreen.findViewById(R.id.restore).performClick();
        assertTrue(Fresh.until(() -> ShadowToast.showedToast("短信恢复出错")));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * True only when every text was shown as a toast since the last reset.
     */
    private static boolean toasted(String... texts) {
        for (String text : texts) {
            if (!ShadowToast.showedToast(text)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts from the home tab as a user would and checks which screen the button targets. It then
     * builds that screen from the very same intent, so the screen receives whatever extras the
     * button set.
     */
    private Activity openFromHome(int button, Class<? extends Activity> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity home = Fresh.tab(main, 0);
        home.findViewById(button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Waits for the result dialog that follows the progress dialog, and for the tasks to end. */
    private static AlertDialog awaitResult() throws Exception {
        // Only the result dialog has a connNum view; the progress dialog shown before it does not,
        // so it cannot satisfy the wait.
        assertTrue(Fresh.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.connNum) != null));
        // each task closes its file after its last report and a 200 ms pause
        Thread.sleep(500);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String texts(Object screen, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            TextView view = screen instanceof Activity ? ((Activity) screen).findViewById(id)
                    : ((AlertDialog) screen).getWindow().findViewById(id);
            // Joins the texts with single spaces. For example, three views showing 2, 3 and 2 give
            // "2 3 2".
            sb.append(sb.length() == 0 ? "" : " ").append(view.getText());
        }
        return sb.toString();
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(backup, name).toPath()), "UTF-8");
    }

    private void addContact(String name, String... numbers) {
        // One raw contact gets one name row and one phone row per number, all keyed by the id that
        // the insert returned.
        long id = ContentUris.parseId(phone.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        insertData(id, PhoneStores.NAME, name);
        for (String number : numbers) {
            insertData(id, PhoneStores.PHONE, number);
        }
    }

    private void insertData(long rawContactId, String mimetype, String value) {
        ContentValues values = new ContentValues();
        values.put("raw_contact_id", rawContactId);
        values.put("mimetype", mimetype);
        values.put("data1", value);
        phone.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    private void addCall(String number, String date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.TYPE, "1");
        values.put(CallLog.Calls.DURATION, "30");
        phone.insert(CallLog.Calls.CONTENT_URI, values);
    }

    private void addSms(String address, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", "1700000300000");
        values.put("type", "1");
        phone.insert(Uri.parse("content://sms"), values);
    }

    private List<String> numbersOf(String name) {
        List<String> numbers = new ArrayList<>();
        // Finds exactly one aggregated contact by display name and lists its phone numbers in _id
        // order, which is insertion order.
        try (Cursor contact = phone.query(ContactsContract.Contacts.CONTENT_URI, null, "display_name = ?",
                new String[] { name }, null)) {
            assertEquals(1, contact.getCount());
            contact.moveToFirst();
            try (Cursor rows = phone.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?",
                    new String[] { contact.getString(0) }, "_id")) {
                while (rows.moveToNext()) {
                    numbers.add(rows.getString(rows.getColumnIndex("data1")));
                }
            }
        }
        return numbers;
    }

    private int count(Uri uri) {
        try (Cursor c = phone.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }
}
