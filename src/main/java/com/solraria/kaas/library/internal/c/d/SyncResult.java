/*
 * Possible outcomes of a time synchronization run, as returned by TimeSyncService.
 */
package com.solraria.kaas.library.internal.c.d;

public enum SyncResult {
    DONE,
    NOT_NEEDED,
    NEEDED_BUT_NO_INTERNET_CONNECTION,
    NEEDED_BUT_BAD_INTERNET_CONNECTION,
    SKIPPED,
    UNKNOWN_ERROR
}
