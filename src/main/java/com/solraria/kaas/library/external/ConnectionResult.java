package com.solraria.kaas.library.external;

/**
 * The result of a connection to the vehicle.
 */
public enum ConnectionResult {
    SUCCESSFUL
}
