package com.solraria.kaas.ble.internal.connection.rck;

import com.solraria.kaas.ble.KaasBleConnection;
import com.polidea.rxandroidble2.RxBleConnection;

/**
 * Connection with a Rck device, which offers no service of its own over this layer.
 */
public class RckBleConnection implements KaasBleConnection {

    private final RxBleConnection rxBleConnection;

    public RckBleConnection(RxBleConnection rxBleConnection) {
        this.rxBleConnection = rxBleConnection;
    }
}
