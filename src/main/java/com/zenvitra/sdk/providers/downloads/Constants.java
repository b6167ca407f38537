/*
 * Fixed tuning values of the download provider: retry limit and back-off, throttling of progress
 * writes, buffer size, and network timeouts.
 */
package com.zenvitra.sdk.providers.downloads;

/**
 * Settings of the download provider.
 */
public class Constants {

    /** Verbose logging of the provider classes. */
    public static final boolean LOGV = false;

    public static final String DEFAULT_USER_AGENT = "AndroidDownloadManager";

    /** Failed connections after which a download fails instead of waiting to retry. */
    public static final int MAX_RETRIES = 5;

    /** Wait before the first retry; it doubles with each further failure. */
    public static final long RETRY_FIRST_DELAY_MS = 30 * 1000;

    /** Progress is written to the provider once both this many bytes and this much time passed. */
    public static final int MIN_PROGRESS_STEP = 4096;
    /**
     * For example, after 4096 bytes in 300 ms nothing is written until 1000 ms have passed.
     */
    public static final long MIN_PROGRESS_TIME_MS = 1000;

    public static final int BUFFER_SIZE = 8192;

    /**
     * Both timeouts are 20 s, given in milliseconds.
     */
    public static final int CONNECT_TIMEOUT_MS = 20 * 1000;
    public static final int READ_TIMEOUT_MS = 20 * 1000;

    /** While downloads are running or waiting, the service re-reads the table at this period. */
    public static final long WATCH_PERIOD_MS = 1000;
}
