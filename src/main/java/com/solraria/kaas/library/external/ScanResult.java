package com.solraria.kaas.library.external;

/**
 * Whether the vehicle of the selected virtual key was seen during a scan.
 */
public enum ScanResult {
    VISIBLE,
    NOT_VISIBLE
}
