/*
 * Maps the app-facing download API onto the provider table through a ContentResolver. Requests
 * become rows with control run and status pending. Later calls change control, status and counters
 * using selections built from id placeholders plus status bounds; Downloads.STATUS_SUCCESS is the
 * bound between unfinished and finished rows. query reads the provider columns and closes that
 * cursor. It returns an in-memory cursor with public names, a translated status and a reason.
 */
package com.zenvitra.sdk.providers.downloads;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;

/**
 * Client side of the download provider. enqueue adds a row that MyDownloadService picks up;
 * pause, resume, restart and remove change the row, and the service's content observer passes the
 * change on to the running thread. query returns the rows with the public columns and codes
 * (status 1/2/4/8/16, reason), the same values as android.app.DownloadManager.
 */
public class DownloadManager {

    /** Sent to the app's package when a download ends with a completed status. */
    public static final String ACTION_DOWNLOAD_COMPLETE = "android.intent.action.MY_DOWNLOAD_COMPLETE";
    /**
     * The extra holds the download id as a long.
     */
    public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";

    /**
     * Column names of the cursor query returns, in the order of PUBLIC_COLUMNS.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_FILE_NAME_HINT = "hint";
    public static final String COLUMN_LOCAL_FILENAME = "local_filename";
    public static final String COLUMN_LOCAL_URI = "local_uri";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_REASON = "reason";
    public static final String COLUMN_TOTAL_SIZE_BYTES = "total_size";
    public static final String COLUMN_BYTES_DOWNLOADED_SO_FAR = "bytes_so_far";

    /**
     * One bit per public status; translateStatus maps every provider status to one of them.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    /**
     * Reasons for a failed row whose provider status is not passed on as an HTTP or torrent code.
     */
    public static final int ERROR_UNKNOWN = 1000;
    public static final int ERROR_FILE_ERROR = 1001;
    public static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    public static final int ERROR_HTTP_DATA_ERROR = 1004;
    public static final int ERROR_TOO_MANY_REDIRECTS = 1005;
    public static final int ERROR_INSUFFICIENT_SPACE = 1006;
    public static final int ERROR_DEVICE_NOT_FOUND = 1007;
    public static final int ERROR_CANNOT_RESUME = 1008;
    public static final int ERROR_FILE_ALREADY_EXISTS = 1009;

    public static final int PAUSED_WAITING_TO_RETRY = 1;
    public static final int PAUSED_WAITING_FOR_NETWORK = 2;
    public static final int PAUSED_QUEUED_FOR_WIFI = 3;
    public static final int PAUSED_UNKNOWN = 4;

    /** The torrent failure codes of P2PDownloadThread, passed on as their own reason. */
    private static final int TORRENT_DOWNLOAD_FAILED = 20001;
    private static final int TORRENT_HASH_EMPTY = 20002;

    /**
     * The order must match the values added per row in query.
     */
    private static final String[] PUBLIC_COLUMNS = new String[] {
            COLUMN_ID, COLUMN_TITLE, COLUMN_URI, COLUMN_FILE_NAME_HINT, COLUMN_LOCAL_FILENAME,
            COLUMN_LOCAL_URI, COLUMN_STATUS, COLUMN_REASON, COLUMN_TOTAL_SIZE_BYTES,
            COLUMN_BYTES_DOWNLOADED_SO_FAR };

    /**
     * _DATA feeds both local_filename and local_uri.
     */
    private static final String[] PROVIDER_COLUMNS = new String[] {
            Downloads._ID, Downloads.COLUMN_TITLE, Downloads.COLUMN_URI, Downloads.COLUMN_FILE_NAME_HINT,
            Downloads._DATA, Downloads.COLUMN_STATUS, Downloads.COLUMN_TOTAL_BYTES,
            Downloads.COLUMN_CURRENT_BYTES };

    private final ContentResolver mResolver;
    /**
     * Stored as each new row's notification package, which is where the completion broadcast goes.
     */
    private final String mPackageName;

    public DownloadManager(ContentResolver resolver, String packageName) {
        mResolver = resolver;
        mPackageName = packageName;
    }

    /**
     * A download to add: the source URI and where to save it.
     */
    public static class Request {
        private final Uri mUri;
        private Uri mDestinationUri;
        private String mTitle;
        /**
         * Visible unless setShowRunningNotification says otherwise.
         */
        private boolean mShowNotification = true;

        public Request(Uri uri) {
            mUri = uri;
        }

        /** A file: URI of the target file. */
        public Request setDestinationUri(Uri uri) {
            mDestinationUri = uri;
            return this;
        }

        public Request setTitle(String title) {
            mTitle = title;
            return this;
        }

        /** Stored as the row's visibility; this provider shows no notification itself. */
        public Request setShowRunningNotification(boolean show) {
            mShowNotification = show;
            return this;
        }

        ContentValues toContentValues(String packageName) {
            ContentValues values = new ContentValues();
            // mUri is required; a null one fails here with NullPointerException.
            values.put(Downloads.COLUMN_URI, mUri.toString());
            values.put(Downloads.COLUMN_DESTINATION, Downloads.DESTINATION_FILE_URI);
            // The full URI is kept as the hint and its path as the file; without a destination
            // neither is set.
            if (mDestinationUri != null) {
                values.put(Downloads.COLUMN_FILE_NAME_HINT, mDestinationUri.toString());
                values.put(Downloads._DATA, mDestinationUri.getPath());
            }
            values.put(Downloads.COLUMN_TITLE, mTitle);
            values.put(Downloads.COLUMN_VISIBILITY,
                    mShowNotification ? Downloads.VISIBILITY_VISIBLE : Downloads.VISIBILITY_HIDDEN);
            values.put(Downloads.COLUMN_NOTIFICATION_PACKAGE, packageName);
            // New rows are runnable and pending, a state isReadyToStart accepts at once.
            values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
            values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
            return values;
        }
    }

    /**
     * Which downloads query returns; all of them unless filtered by id.
     */
    public static class Query {
        /**
         * Null means no id filter.
         */
        private long[] mIds;

        public Query setFilterById(long... ids) {
            mIds = ids;
            return this;
        }
    }

    /**
     * Adds the download and returns its id, or -1 when the provider refused the row.
     */
    public long enqueue(Request request) {
        Uri downloadUri = mResolver.insert(Downloads.CONTENT_URI, request.toContentValues(mPackageName));
        if (downloadUri == null) {
            return -1;
        }
        // The new id is the last path segment of the returned URI, parsed as a long.
        return Long.parseLong(downloadUri.getLastPathSegment());
    }

    public Cursor query(Query query) {
        String selection = null;
        String[] selectionArgs = null;
        // Ids go in as ? placeholders, with their values passed separately.
        if (query.mIds != null) {
            selection = whereIds(query.mIds);
            selectionArgs = idArgs(query.mIds);
        }
        Cursor c = mResolver.query(Downloads.CONTENT_URI, PROVIDER_COLUMNS, selection, selectionArgs,
                Downloads._ID + " ASC");
        // A null cursor from the resolver is passed on as null.
        if (c == null) {
            return null;
        }
        // Filled completely here; the provider cursor is closed in finally, even when a column is
        // missing, so the caller closes only the result.
        MatrixCursor result = new MatrixCursor(PUBLIC_COLUMNS);
        try {
            while (c.moveToNext()) {
                // Read once and used for both the status and the reason column.
                int status = c.getInt(c.getColumnIndexOrThrow(Downloads.COLUMN_STATUS));
                String data = c.getString(c.getColumnIndexOrThrow(Downloads._DATA));
                result.addRow(new Object[] {
                        c.getLong(c.getColumnIndexOrThrow(Downloads._ID)),
                        c.getString(c.getColumnIndexOrThrow(Downloads.COLUMN_TITLE)),
                        c.getString(c.getColumnIndexOrThrow(Downloads.COLUMN_URI)),
                        c.getString(c.getColumnIndexOrThrow(Downloads.COLUMN_FILE_NAME_HINT)),
                        data,
                        data == null ? null : Uri.fromFile(new File(data)).toString(),
                        translateStatus(status),
                        getReason(status),
                        c.getLong(c.getColumnIndexOrThrow(Downloads.COLUMN_TOTAL_BYTES)),
                        c.getLong(c.getColumnIndexOrThrow(Downloads.COLUMN_CURRENT_BYTES)) });
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * Deletes the rows. A running download sees its row gone and stops; the file is left to the
     * caller.
     */
    public int remove(long... ids) {
        // Returns the number of rows deleted; unknown ids are not counted.
        return mResolver.delete(Downloads.CONTENT_URI, whereIds(ids), idArgs(ids));
    }

    /**
     * Asks unfinished downloads to pause. A running thread stops at its next block and stores
     * status 193; a download without a thread is marked paused by the service.
     */
    public int pauseDownload(long... ids) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_PAUSED);
        // Only rows with a status below Downloads.STATUS_SUCCESS change, so a finished download
        // keeps its control; the count is of rows changed.
        return mResolver.update(Downloads.CONTENT_URI, values,
                whereIds(ids) + " AND " + Downloads.COLUMN_STATUS + " < ?", args(ids, Downloads.STATUS_SUCCESS));
    }

    /**
     * Lets unfinished downloads run again; paused or waiting ones go back to pending. The thread
     * resumes the file where it stopped.
     */
    public int resumeDownload(long... ids) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
        // Control is updated first and its count is returned. The status update below moves rows
        // whose status runs from STATUS_PAUSED_BY_APP up to, but not including, STATUS_SUCCESS
        // back to pending.
        int count = mResolver.update(Downloads.CONTENT_URI, values,
                whereIds(ids) + " AND " + Downloads.COLUMN_STATUS + " < ?", args(ids, Downloads.STATUS_SUCCESS));
        ContentValues pending = new ContentValues();
        pending.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        // With ids {5, 7} the selection is the id column IN (?,?) AND status >= ? AND status < ?,
        // with the two ids first and then the two bounds, matching args.
        mResolver.update(Downloads.CONTENT_URI, pending,
                whereIds(ids) + " AND " + Downloads.COLUMN_STATUS + " >= ? AND " + Downloads.COLUMN_STATUS + " < ?",
                args(ids, Downloads.STATUS_PAUSED_BY_APP, Downloads.STATUS_SUCCESS));
        return count;
    }

    /**
     * Starts finished (successful or failed) downloads again from the first byte.
     */
    public int restartDownload(long... ids) {
        ContentValues values = new ContentValues();
        // Byte counts, total size, failure count and retry-after are reset, so the thread writes
        // from the start and restartTime applies no old back-off.
        values.put(Downloads.COLUMN_CURRENT_BYTES, 0);
        values.put(Downloads.COLUMN_TOTAL_BYTES, -1);
        values.put(Downloads.COLUMN_FAILED_CONNECTIONS, 0);
        values.put(Downloads.COLUMN_RETRY_AFTER, 0);
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        return mResolver.update(Downloads.CONTENT_URI, values,
                whereIds(ids) + " AND " + Downloads.COLUMN_STATUS + " >= ?", args(ids, Downloads.STATUS_SUCCESS));
    }

    /**
     * The public reason code of a failed status: HTTP codes and the two torrent codes as they are,
     * the provider's own codes mapped to ERROR_*.
     */
    public static long getErrorCode(int status) {
        // Passed through as they are: 400 up to just below STATUS_FILE_ALREADY_EXISTS_ERROR, any
        // 5xx, and the two torrent codes. So 404 gives 404 and 20002 gives 20002, while an
        // unlisted status gives ERROR_UNKNOWN.
        if ((400 <= status && status < Downloads.STATUS_FILE_ALREADY_EXISTS_ERROR) || (500 <= status && status < 600)
                || status == TORRENT_DOWNLOAD_FAILED || status == TORRENT_HASH_EMPTY) {
            return status;
        }
        switch (status) {
            case Downloads.STATUS_FILE_ERROR:
                return ERROR_FILE_ERROR;
            case Downloads.STATUS_UNHANDLED_REDIRECT:
            // Redirect and unhandled-code failures share one public reason.
            case Downloads.STATUS_UNHANDLED_HTTP_CODE:
                return ERROR_UNHANDLED_HTTP_CODE;
            case Downloads.STATUS_HTTP_DATA_ERROR:
                return ERROR_HTTP_DATA_ERROR;
            case Downloads.STATUS_TOO_MANY_REDIRECTS:
                return ERROR_TOO_MANY_REDIRECTS;
            case Downloads.STATUS_INSUFFICIENT_SPACE_ERROR:
                return ERROR_INSUFFICIENT_SPACE;
            case Downloads.STATUS_DEVICE_NOT_FOUND_ERROR:
                return ERROR_DEVICE_NOT_FOUND;
            case Downloads.STATUS_CANNOT_RESUME:
                return ERROR_CANNOT_RESUME;
            case Downloads.STATUS_FILE_ALREADY_EXISTS_ERROR:
                return ERROR_FILE_ALREADY_EXISTS;
            default:
                return ERROR_UNKNOWN;
        }
    }

    /**
     * Any provider status other than pending, running and the four paused ones counts as finished,
     * and Downloads.isStatusSuccess decides which kind.
     */
    private static int translateStatus(int status) {
        switch (status) {
            case Downloads.STATUS_PENDING:
                return STATUS_PENDING;
            case Downloads.STATUS_RUNNING:
                return STATUS_RUNNING;
            case Downloads.STATUS_PAUSED_BY_APP:
            case Downloads.STATUS_WAITING_TO_RETRY:
            case Downloads.STATUS_WAITING_FOR_NETWORK:
            case Downloads.STATUS_QUEUED_FOR_WIFI:
                return STATUS_PAUSED;
            default:
                return Downloads.isStatusSuccess(status) ? STATUS_SUCCESSFUL : STATUS_FAILED;
        }
    }

    /**
     * Pending, running and successful rows get reason 0, failed rows their error code, and paused
     * rows their paused reason; a pause by the app gives PAUSED_UNKNOWN.
     */
    private static long getReason(int status) {
        switch (translateStatus(status)) {
            case STATUS_FAILED:
                return getErrorCode(status);
            case STATUS_PAUSED:
                switch (status) {
                    case Downloads.STATUS_WAITING_TO_RETRY:
                        return PAUSED_WAITING_TO_RETRY;
                    case Downloads.STATUS_WAITING_FOR_NETWORK:
                        return PAUSED_WAITING_FOR_NETWORK;
                    case Downloads.STATUS_QUEUED_FOR_WIFI:
                        return PAUSED_QUEUED_FOR_WIFI;
                    default:
                        return PAUSED_UNKNOWN;
                }
            default:
                return 0;
        }
    }

    /**
     * One placeholder per id, so three ids give the id column IN (?,?,?).
     */
    private static String whereIds(long[] ids) {
        StringBuilder sb = new StringBuilder(Downloads._ID).append(" IN (");
        for (int i = 0; i < ids.length; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(")").toString();
    }

    /**
     * Same order as the placeholders from whereIds.
     */
    private static String[] idArgs(long[] ids) {
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = Long.toString(ids[i]);
        }
        return args;
    }

    /**
     * Ids come first, then the extra ints, to match selections that put the id list before the
     * status comparisons; ids {5} and one bound give {"5", the bound as text}.
     */
    private static String[] args(long[] ids, int... more) {
        String[] args = new String[ids.length + more.length];
        System.arraycopy(idArgs(ids), 0, args, 0, ids.length);
        for (int i = 0; i < more.length; i++) {
            args[ids.length + i] = Integer.toString(more[i]);
        }
        return args;
    }
}
