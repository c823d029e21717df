/*
 * Keeps bookmarks in one SQLite table, created and seeded the first time the database is opened,
 * and serves them through the ContentProvider calls. Every operation acts on that table whatever
 * uri it is given, passing the selection, arguments and order straight to SQLite. Query cursors
 * watch CONTENT_URI, and every write that changes at least one row notifies that same uri, which
 * is what refreshes observers.
 */
package com.brivanix.applock.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The browser's bookmarks: one table of sites (title, url, favicon, parent_folder_id). Rows with
 * parent_folder_id 10 are the ones on the home grid. Every change notifies the table's uri, so
 * loaders on it reload.
 */
public class BookmarkProvider extends ContentProvider {
    public static final String AUTHORITY = "com.brivanix.applock.bookmarks";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/bookmarks");
    public static final int HOME_FOLDER_ID = 10;
    private static final String TABLE = "bookmarks";

    /**
     * Seed rows as title, url and folder id, all as text. The third value is parsed to an int on
     * insert, so it must be digits. Four rows go to home folder 10 and three to folder 0.
     */
    private static final String[][] SITES = {
            {"Facebook", "https://m.facebook.com/", "10"},
            {"Youtube", "https://m.youtube.com/", "10"},
            {"Amazon", "https://www.amazon.com/", "10"},
            {"Gmail", "https://mail.google.com/", "10"},
            {"Google", "https://www.google.com/", "0"},
            {"Wikipedia", "https://www.wikipedia.org/", "0"},
            {"Twitter", "https://mobile.twitter.com/", "0"},
    };

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens the file only on the first getReadableDatabase or
        // getWritableDatabase call, so creating the provider does no disk work and the table is
        // made on first access.
        helper = new SQLiteOpenHelper(getContext(), "bookmarks.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when bookmarks.db is first created, so the seed sites are inserted
                // once, not on every start.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                        + " url TEXT, favicon BLOB, parent_folder_id INTEGER DEFAULT 0)");
                for (String[] site : SITES) {
                    ContentValues values = new ContentValues();
                    values.put("title", site[0]);
                    values.put("url", site[1]);
                    values.put("parent_folder_id", Integer.parseInt(site[2]));
                    db.insert(TABLE, null, values);
                }
            }

            // Empty: at version 1 there is no older schema to migrate from.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Watching CONTENT_URI rather than the request uri makes every cursor react to any change
        // that changed() reports.
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + AUTHORITY;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure; the caller then gets null and no change is
        // notified.
        if (id < 0) {
            return null;
        }
        changed(1);
        // The row's uri is CONTENT_URI with the new id appended, so id 8 gives the bookmarks uri
        // followed by /8.
        return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return changed(helper.getWritableDatabase().delete(TABLE, selection, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return changed(helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs));
    }

    /**
     * Notifies only when rows really changed, so a delete or update that matches nothing causes no
     * reload; the count is passed back unchanged.
     */
    private int changed(int rows) {
        if (rows > 0) {
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }
        return rows;
    }
}
