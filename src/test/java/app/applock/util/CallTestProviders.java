/*
 * Serves the call-log and contacts authorities from SQLite tables held in memory. register
 * installs both providers, and the helpers then write or count rows through the application's
 * content resolver, so the code under test reads them as it would the system providers. register
 * has to run before the helpers.
 */
package app.applock.util;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Call-log and contacts providers for tests (Robolectric has neither), each over an in-memory
 * SQLite table, with helpers that seed them through the content resolver.
 */
public class CallTestProviders {

    public static void register() {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    public static void addCall(String number, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /**
     * Writes one row per number, all sharing the id and name; no numbers adds nothing.
     */
    public static void addContact(long contactId, String name, String... numbers) {
        for (String number : numbers) {
            ContentValues values = new ContentValues();
            values.put(Phone.CONTACT_ID, contactId);
            values.put(Phone.DISPLAY_NAME, name);
            values.put(Phone.NUMBER, number);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
        }
    }

    public static int callCount() {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        // Counts every row, whatever its number or type.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    abstract static class TableProvider extends ContentProvider {
        /**
         * Each provider object owns its table, so rows last only as long as that registered
         * object.
         */
        SQLiteDatabase db;
        final String table;

        TableProvider(String table, String columns) {
            this.table = table;
            db = SQLiteDatabase.create(null);
            // _id is the row id that insert appends to the returned URI.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, " + columns + ")");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is never read, so every path under the authority reads this one table, with
            // selection and sort order passed straight to SQLite.
            return db.query(table, projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // db.insert gives -1 when the row can't be written, and that -1 then ends the returned
            // URI.
            return ContentUris.withAppendedId(uri, db.insert(table, null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // delete and update also ignore the URI and act on every row matching the selection.
            return db.delete(table, selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table, values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    public static class CallLogProvider extends TableProvider {
        public CallLogProvider() {
            // The column names match the CallLog.Calls constants that addCall writes.
            super("calls", "number TEXT, type INTEGER, date INTEGER, duration INTEGER DEFAULT 0, "
                    + "geocoded_location TEXT, numbertype INTEGER DEFAULT 0, numberlabel TEXT");
        }
    }

    /**
     * Phone rows (data/phones); a contact (contacts/ID) and a phone lookup (phone_lookup/NUMBER)
     * are read from them. Photos are not kept, so a photo query answers null.
     */
    public static class ContactsProvider extends TableProvider {
        private static final String CONTACT = "SELECT contact_id AS _id, display_name FROM phones WHERE ";

        public ContactsProvider() {
            // data1, contact_id and display_name match the Phone constants that addContact writes.
            super("phones", "contact_id INTEGER, data1 TEXT, data2 TEXT DEFAULT '2', display_name TEXT, "
                    + "has_phone_number INTEGER DEFAULT 1, sort_key TEXT");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Phone.CONTENT_URI has the path data/phones, so it falls through to the plain table
            // query.
            List<String> path = uri.getPathSegments();
            if (path.get(0).equals("phone_lookup")) {
                // The number must match exactly as stored, formatting included; projection,
                // selection and sort order are ignored here.
                return db.rawQuery(CONTACT + "data1 = ?", new String[]{path.get(1)});
            } else if (path.get(0).equals("contacts")) {
                // Only a two-segment contacts path gets a row; any other contacts path answers
                // null.
                return path.size() == 2 ? db.rawQuery(CONTACT + "contact_id = ? LIMIT 1", new String[]{path.get(1)}) : null;
            }
            return super.query(uri, projection, selection, args, sortOrder);
        }
    }
}
