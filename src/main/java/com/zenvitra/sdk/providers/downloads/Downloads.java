package com.zenvitra.sdk.providers.downloads;

import android.net.Uri;

/**
 * Contract of the download provider: its authority and URIs, the columns of its table and the
 * internal status codes. DownloadManagerPro rewrites AUTHORITY and the URIs to the app's package
 * name at start; the manifest registers DownloadProvider under that same authority.
 *
 * Status codes: 1xx not finished, 2xx success, 4xx/5xx error (HTTP codes pass through). The two
 * torrent codes 20001/20002 of P2PDownloadThread fall outside both ranges.
 */
public final class Downloads {

    public static String AUTHORITY = "com.pelvevik.lgplayer";
    public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/my_downloads");
    public static Uri ALL_DOWNLOADS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/all_downloads");

    public static final String _ID = "_id";
    public static final String COLUMN_URI = "uri";
    /** The destination as given by the caller (a file: URI). */
    public static final String COLUMN_FILE_NAME_HINT = "hint";
    /** Path of the file being written. */
    public static final String _DATA = "_data";
    public static final String COLUMN_MIME_TYPE = "mimetype";
    public static final String COLUMN_DESTINATION = "destination";
    public static final String COLUMN_VISIBILITY = "visibility";
    public static final String COLUMN_CONTROL = "control";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_FAILED_CONNECTIONS = "numfailed";
    /** Milliseconds to wait before a retry; P2PDownloadThread writes it into "method". */
    public static final String COLUMN_RETRY_AFTER = "method";
    public static final String COLUMN_LAST_MODIFICATION = "lastmod";
    public static final String COLUMN_NOTIFICATION_PACKAGE = "notificationpackage";
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    public static final String COLUMN_CURRENT_BYTES = "current_bytes";
    public static final String COLUMN_TITLE = "title";

    /** Saved to the file: URI given with the request. */
    public static final int DESTINATION_FILE_URI = 4;

    public static final int VISIBILITY_VISIBLE = 0;
    public static final int VISIBILITY_HIDDEN = 2;

    public static final int CONTROL_RUN = 0;
    public static final int CONTROL_PAUSED = 1;

    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED_BY_APP = 193;
    public static final int STATUS_WAITING_TO_RETRY = 194;
    public static final int STATUS_WAITING_FOR_NETWORK = 195;
    public static final int STATUS_QUEUED_FOR_WIFI = 196;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_FILE_ALREADY_EXISTS_ERROR = 488;
    public static final int STATUS_CANNOT_RESUME = 489;
    public static final int STATUS_CANCELED = 490;
    public static final int STATUS_UNKNOWN_ERROR = 491;
    public static final int STATUS_FILE_ERROR = 492;
    public static final int STATUS_UNHANDLED_REDIRECT = 493;
    public static final int STATUS_UNHANDLED_HTTP_CODE = 494;
    public static final int STATUS_HTTP_DATA_ERROR = 495;
    public static final int STATUS_TOO_MANY_REDIRECTS = 497;
    public static final int STATUS_INSUFFICIENT_SPACE_ERROR = 498;
    public static final int STATUS_DEVICE_NOT_FOUND_ERROR = 499;

    private Downloads() {
    }

    public static boolean isStatusSuccess(int status) {
        return status >= 200 && status < 300;
    }

    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }

    public static boolean isStatusCompleted(int status) {
        return isStatusSuccess(status) || isStatusError(status);
    }
}
