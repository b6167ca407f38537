package com.zenvitra.sdk.providers.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The downloads table behind DownloadManager, served under Downloads.AUTHORITY (the app's
 * package, as in the manifest). my_downloads and all_downloads name the same rows; a trailing /#
 * picks one. Every change is announced on both base URIs, which MyDownloadService observes, and a
 * new row or a changed control/status also starts the service.
 */
public class DownloadProvider extends ContentProvider {

    private static final String TAG = "DownloadProvider";

    private static final String DB_NAME = "downloads.db";
    private static final int DB_VERSION = 1;
    private static final String DB_TABLE = "downloads";

    private static final int MY_DOWNLOADS = 1;
    private static final int MY_DOWNLOADS_ID = 2;
    private static final int ALL_DOWNLOADS = 3;
    private static final int ALL_DOWNLOADS_ID = 4;

    private static UriMatcher sURIMatcher;

    static {
        initSuriMatcher();
    }

    /**
     * Rebuilds the URI matcher for the current Downloads.AUTHORITY.
     */
    public static void initSuriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(Downloads.AUTHORITY, "my_downloads", MY_DOWNLOADS);
        matcher.addURI(Downloads.AUTHORITY, "my_downloads/#", MY_DOWNLOADS_ID);
        matcher.addURI(Downloads.AUTHORITY, "all_downloads", ALL_DOWNLOADS);
        matcher.addURI(Downloads.AUTHORITY, "all_downloads/#", ALL_DOWNLOADS_ID);
        sURIMatcher = matcher;
    }

    private SQLiteOpenHelper mOpenHelper;

    private static final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + DB_TABLE + " ("
                    + Downloads._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Downloads.COLUMN_URI + " TEXT, "
                    + Downloads.COLUMN_FILE_NAME_HINT + " TEXT, "
                    + Downloads._DATA + " TEXT, "
                    + Downloads.COLUMN_MIME_TYPE + " TEXT, "
                    + Downloads.COLUMN_DESTINATION + " INTEGER DEFAULT " + Downloads.DESTINATION_FILE_URI + ", "
                    + Downloads.COLUMN_VISIBILITY + " INTEGER DEFAULT " + Downloads.VISIBILITY_VISIBLE + ", "
                    + Downloads.COLUMN_CONTROL + " INTEGER DEFAULT " + Downloads.CONTROL_RUN + ", "
                    + Downloads.COLUMN_STATUS + " INTEGER DEFAULT " + Downloads.STATUS_PENDING + ", "
                    + Downloads.COLUMN_FAILED_CONNECTIONS + " INTEGER DEFAULT 0, "
                    + Downloads.COLUMN_RETRY_AFTER + " INTEGER DEFAULT 0, "
                    + Downloads.COLUMN_LAST_MODIFICATION + " INTEGER, "
                    + Downloads.COLUMN_NOTIFICATION_PACKAGE + " TEXT, "
                    + Downloads.COLUMN_TOTAL_BYTES + " INTEGER DEFAULT -1, "
                    + Downloads.COLUMN_CURRENT_BYTES + " INTEGER DEFAULT 0, "
                    + Downloads.COLUMN_TITLE + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (sURIMatcher.match(uri)) {
            case MY_DOWNLOADS:
            case ALL_DOWNLOADS:
                return "vnd.android.cursor.dir/download";
            case MY_DOWNLOADS_ID:
            case ALL_DOWNLOADS_ID:
                return "vnd.android.cursor.item/download";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = sURIMatcher.match(uri);
        if (match != MY_DOWNLOADS && match != ALL_DOWNLOADS) {
            throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
        }
        ContentValues filtered = new ContentValues(values);
        filtered.put(Downloads.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        long rowId = mOpenHelper.getWritableDatabase().insert(DB_TABLE, null, filtered);
        if (rowId == -1) {
            Log.d(TAG, "couldn't insert into downloads database");
            return null;
        }
        notifyContentChanged();
        startDownloadService();
        return ContentUris.withAppendedId(Downloads.CONTENT_URI, rowId);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Where where = new Where(uri, selection, selectionArgs);
        Cursor c = mOpenHelper.getReadableDatabase().query(DB_TABLE, projection, where.selection, where.args,
                null, null, sortOrder);
        if (c != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Where where = new Where(uri, selection, selectionArgs);
        int count = mOpenHelper.getWritableDatabase().update(DB_TABLE, values, where.selection, where.args);
        if (count > 0) {
            notifyContentChanged();
            if (values.containsKey(Downloads.COLUMN_CONTROL)
                    || Integer.valueOf(Downloads.STATUS_PENDING).equals(values.getAsInteger(Downloads.COLUMN_STATUS))) {
                startDownloadService();
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Where where = new Where(uri, selection, selectionArgs);
        int count = mOpenHelper.getWritableDatabase().delete(DB_TABLE, where.selection, where.args);
        if (count > 0) {
            notifyContentChanged();
        }
        return count;
    }

    private void notifyContentChanged() {
        getContext().getContentResolver().notifyChange(Downloads.CONTENT_URI, null);
        getContext().getContentResolver().notifyChange(Downloads.ALL_DOWNLOADS_CONTENT_URI, null);
    }

    private void startDownloadService() {
        try {
            getContext().startService(new Intent(getContext(), MyDownloadService.class));
        } catch (Exception e) {
            // not allowed while the app is in the background; the running service still observes
            Log.d(TAG, "could not start the download service: " + e);
        }
    }

    /**
     * The caller's selection, narrowed to the row id of a /# URI.
     */
    private static final class Where {
        final String selection;
        final String[] args;

        Where(Uri uri, String selection, String[] selectionArgs) {
            int match = sURIMatcher.match(uri);
            if (match == UriMatcher.NO_MATCH) {
                throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
            }
            if (match == MY_DOWNLOADS_ID || match == ALL_DOWNLOADS_ID) {
                List<String> list = new ArrayList<String>();
                if (selectionArgs != null) {
                    list.addAll(Arrays.asList(selectionArgs));
                }
                list.add(uri.getLastPathSegment());
                this.selection = (selection == null || selection.length() == 0)
                        ? Downloads._ID + " = ?"
                        : "(" + selection + ") AND " + Downloads._ID + " = ?";
                this.args = list.toArray(new String[list.size()]);
            } else {
                this.selection = selection;
                this.args = selectionArgs;
            }
        }
    }
}
