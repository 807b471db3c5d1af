package com.solraria.kaas.ble.internal.connection.mouse;

import com.solraria.kaas.ble.KaasBleConnection;
import com.polidea.rxandroidble2.RxBleConnection;

/**
 * Connection with a Mouse device, which offers no service of its own over this layer.
 */
public class MouseBleConnection implements KaasBleConnection {

    private final RxBleConnection rxBleConnection;

    public MouseBleConnection(RxBleConnection rxBleConnection) {
        this.rxBleConnection = rxBleConnection;
    }
}
