/*
 * Gives callers one object through which they reach a Rabbit connection's authentication, resource
 * transfer and vehicle-data services; each getter returns the instance passed to the constructor.
 */
package com.solraria.kaas.ble.internal.connection.rabbit;

import com.solraria.kaas.ble.KaasBleConnection;
import com.polidea.rxandroidble2.RxBleConnection;

/**
 * Connection with a Rabbit device: authentication, transfer and vehicle-data services.
 */
public class RabbitBleConnection implements KaasBleConnection {

    /**
     * Stored here but not exposed; callers work through the three services, not the raw
     * connection.
     */
    private final RxBleConnection rxBleConnection;
    private final AuthService authService;
    private final TransferService transferService;
    private final VehicleDataService vehicleDataService;

    /**
     * Arguments are stored as given, without null checks.
     */
    public RabbitBleConnection(RxBleConnection rxBleConnection, AuthService authService,
                               TransferService transferService, VehicleDataService vehicleDataService) {
        this.rxBleConnection = rxBleConnection;
        this.authService = authService;
        this.transferService = transferService;
        this.vehicleDataService = vehicleDataService;
    }

    public AuthService getAuthService() {
        return authService;
    }

    public TransferService getTransferService() {
        return transferService;
    }

    public VehicleDataService getVehicleDataService() {
        return vehicleDataService;
    }
}
