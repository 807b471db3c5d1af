package com.solraria.kaas.core.repository.net.internet;

/**
 * Last known state of the Internet connection, as the connectivity probe found it.
 */
public enum InternetConnectionState {
    UNKNOWN,
    CONNECTED,
    NOT_CONNECTED
}
