package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Stand-in for the phone's contacts, call-log and SMS providers, which Robolectric's device does
 * not have: one in-memory SQLite database answering the URIs, projections, selections, inserts and
 * batches (with back references, through ContentProvider.applyBatch) that the app uses.
 * register() gives the run an empty phone.
 */
public class PhoneStores extends ContentProvider {
    public static final String NAME = "vnd.android.cursor.item/name";
    public static final String PHONE = "vnd.android.cursor.item/phone_v2";
    public static final String EMAIL = "vnd.android.cursor.item/email_v2";
    private static SQLiteDatabase db;

    /** Registers the three providers on an empty phone. */
    public static void register() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table raw_contacts (_id integer primary key autoincrement, account_type text,"
                + " account_name text)");
        db.execSQL("create table data (_id integer primary key autoincrement, raw_contact_id integer,"
                + " mimetype text, data1 text, data2 text)");
        db.execSQL("create table calls (_id integer primary key autoincrement, number text, name text,"
                + " type text, date text, duration text)");
        db.execSQL("create table sms (_id integer primary key autoincrement, address text, person text,"
                + " date text, protocol text, read text, status text, type text, reply_path_present text,"
                + " body text, locked text, error_code text, seen text)");
        for (String authority : new String[] { "com.android.contacts", "call_log", "sms" }) {
            Robolectric.setupContentProvider(PhoneStores.class, authority);
        }
    }

    /** The table a URI inserts into. */
    private static String table(Uri uri) {
        switch (uri.getAuthority() + "/" + uri.getPathSegments()) {
        case "com.android.contacts/[raw_contacts]":
            return "raw_contacts";
        case "com.android.contacts/[data]":
            return "data";
        case "call_log/[calls]":
            return "calls";
        default:
            if (uri.getAuthority().equals("sms")) {
                return "sms";
            }
            throw new IllegalArgumentException("not a store of this phone: " + uri);
        }
    }

    /** What a URI reads: a table, or the view the provider shows of one. */
    private static String view(Uri uri) {
        switch (uri.getAuthority() + "/" + uri.getPathSegments()) {
        case "com.android.contacts/[contacts]":
            // Here starred is always '0' and a contact's _id is its raw contact's _id. Android's
            // contacts provider keeps a real starred flag and aggregates raw contacts into
            // contacts with ids of their own.
            return "(select r._id as _id, coalesce(n.data1, n.data2) as display_name, '0' as starred,"
                    + " (select count(*) > 0 from data p where p.raw_contact_id = r._id and p.mimetype = '" + PHONE
                    + "') as has_phone_number from raw_contacts r left join data n on n.raw_contact_id = r._id"
                    + " and n.mimetype = '" + NAME + "')";
        case "com.android.contacts/[data, phones]":
            return "(select _id, raw_contact_id as contact_id, data1, data2 from data where mimetype = '" + PHONE + "')";
        case "com.android.contacts/[data, emails]":
            return "(select _id, raw_contact_id as contact_id, data1, data2 from data where mimetype = '" + EMAIL + "')";
        default:
            return table(uri);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(view(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), "_id", values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, whereas Android's contacts, call-log and SMS providers give
        // each URI's MIME type.
        return null;
    }
}
