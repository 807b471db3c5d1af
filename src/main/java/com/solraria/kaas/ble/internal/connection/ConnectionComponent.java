/*
 * Declares the Dagger graph for one connection: its builder takes one ConnectionModule, and the
 * built component returns a connection object for each device type, all drawing on that module's
 * connection and the services it binds.
 */
package com.solraria.kaas.ble.internal.connection;

import com.solraria.kaas.ble.internal.connection.mouse.MouseBleConnection;
import com.solraria.kaas.ble.internal.connection.rabbit.RabbitBleConnection;
import com.solraria.kaas.ble.internal.connection.rck.RckBleConnection;
import com.solraria.kaas.ble.internal.connection.rcktwo.RckTwoBleConnection;

import dagger.Subcomponent;

/**
 * Per-connection graph: the connection objects of each device type over one GATT connection.
 */
@Subcomponent(modules = ConnectionModule.class)
public interface ConnectionComponent {

    RabbitBleConnection rabbitBleConnection();

    MouseBleConnection mouseBleConnection();

    RckBleConnection rckBleConnection();

    RckTwoBleConnection rckTwoBleConnection();

    @Subcomponent.Builder
    interface Builder {

        /**
         * Required, because ConnectionModule has no no-argument constructor for Dagger to call, so
         * build() fails unless this is set first.
         */
        Builder connectionModule(ConnectionModule connectionModule);

        ConnectionComponent build();
    }
}
