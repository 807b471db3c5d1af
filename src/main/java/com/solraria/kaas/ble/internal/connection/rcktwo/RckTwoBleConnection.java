/*
 * Holds an open connection with a RemoteCloudKeyGenTwo device: the RxBleConnection plus the
 * authentication and transfer services passed in with it. Callers reach the two services through
 * the getters. All three fields are set once in the constructor and never reassigned, and the raw
 * connection has no getter.
 */
package com.solraria.kaas.ble.internal.connection.rcktwo;

import com.solraria.kaas.ble.KaasBleConnection;
import com.solraria.kaas.ble.internal.connection.rabbit.AuthService;
import com.solraria.kaas.ble.internal.connection.rabbit.TransferService;
import com.polidea.rxandroidble2.RxBleConnection;

/**
 * Connection with a RemoteCloudKeyGenTwo device: authentication and transfer services.
 */
public class RckTwoBleConnection implements KaasBleConnection {

    private final RxBleConnection rxBleConnection;
    private final AuthService authService;
    private final TransferService transferService;

    public RckTwoBleConnection(RxBleConnection rxBleConnection, AuthService authService,
                               TransferService transferService) {
        this.rxBleConnection = rxBleConnection;
        this.authService = authService;
        this.transferService = transferService;
    }

    public AuthService getAuthService() {
        return authService;
    }

    public TransferService getTransferService() {
        return transferService;
    }
}
