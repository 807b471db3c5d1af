/*
 * Maps the status byte read from the device to a state: 0, 1 and 2 match directly, and any other
 * byte falls back to ACCEPTABLE.
 */
package com.solraria.kaas.library.internal.c.d;

public enum SyncStatus {

    SYNCHRONISED(0),
    ACCEPTABLE(1),
    NEEDED(2);

    private Integer code;

    SyncStatus(Integer code) {
        this.code = code;
    }

    public static SyncStatus fromCode(byte code) {
        for (SyncStatus status : SyncStatus.values()) {
            if (status.code == code) {
                return status;
            }
        }
        return ACCEPTABLE;
    }
}
