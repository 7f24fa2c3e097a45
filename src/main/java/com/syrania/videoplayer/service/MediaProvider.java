package com.syrania.videoplayer.service;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The video library: one SQLite table of the video files found on storage, with their saved
 * play positions. CONTENT_URI and EXTERNAL_CONTENT_URI both address that table; every change is
 * notified on the uri used, and observers of CONTENT_URI with descendants see both.
 */
public class MediaProvider extends ContentProvider {

    public static final String AUTHORITY = "com.syrania.videoplayer.media";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri EXTERNAL_CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "external");

    private static final String TABLE = "video";
    private static final int MATCH_ALL = 1;
    private static final int MATCH_EXTERNAL = 2;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, null, MATCH_ALL);
        URI_MATCHER.addURI(AUTHORITY, "external", MATCH_EXTERNAL);
    }

    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        checkUri(uri);
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection,
                selectionArgs, null, null, sortOrder);
        // A query changes nothing, so it only asks to hear of later changes.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        checkUri(uri);
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".video";
    }

    /**
     * A row whose _path is already in the table is left as it is, and null is returned.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkUri(uri);
        long id = helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Inserts all rows in one transaction with one change notice, so a scan reloads the list
     * once. Rows whose _path is already present are skipped and not counted.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        checkUri(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insertWithOnConflict(TABLE, null, value,
                        SQLiteDatabase.CONFLICT_IGNORE) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    private static void checkUri(Uri uri) {
        int match = URI_MATCHER.match(uri);
        if (match != MATCH_ALL && match != MATCH_EXTERNAL) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    /**
     * Creates the video table; _path is unique so a file has one row.
     */
    private static final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "media.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "_path TEXT NOT NULL UNIQUE, "
                    + "_display_name TEXT COLLATE NOCASE, "
                    + "mime_type TEXT, "
                    + "_size INTEGER NOT NULL DEFAULT 0, "
                    + "date_added INTEGER NOT NULL DEFAULT 0, "
                    + "date_modified INTEGER NOT NULL DEFAULT 0, "
                    + "duration INTEGER NOT NULL DEFAULT 0, "
                    + "play_duration INTEGER NOT NULL DEFAULT 0, "
                    + "high_light INTEGER NOT NULL DEFAULT 0, "
                    + "width INTEGER NOT NULL DEFAULT 0, "
                    + "height INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The next scan fills the new table again; saved play positions are lost.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
