package com.solraria.kaas.ble.internal.connection.rabbit;

import java.util.UUID;

/**
 * GATT services and characteristics of the KaaS protocol, kept in one place. Each service has
 * one characteristic the phone writes to and one the device notifies on.
 */
public final class RabbitCharacteristics {

    /**
     * Transfer service (sprot requests, responses and notifications).
     */
    public static final UUID TRANSFER_SERVICE = UUID.fromString("d2fbdd80-b334-4e4b-9f7b-3ac76cc08b28");
    public static final UUID TRANSFER_WRITE = UUID.fromString("d2fbdd81-b334-4e4b-9f7b-3ac76cc08b28");
    public static final UUID TRANSFER_NOTIFY = UUID.fromString("d2fbdd82-b334-4e4b-9f7b-3ac76cc08b28");

    /**
     * Vehicle data service (CBOR requests and responses), Rabbit only.
     */
    public static final UUID VEHICLE_DATA_SERVICE = UUID.fromString("dc14cd20-5dc9-4b87-3ff6-dc2008be14f8");
    public static final UUID VEHICLE_DATA_WRITE = UUID.fromString("dc14cd21-5dc9-4b87-3ff6-dc2008be14f8");
    public static final UUID VEHICLE_DATA_NOTIFY = UUID.fromString("dc14cd22-5dc9-4b87-3ff6-dc2008be14f8");

    /**
     * Authentication service (raw bytes of the secure channel).
     */
    public static final UUID AUTH_SERVICE = UUID.fromString("d8a7ae19-4df8-4c1e-9fe4-d47097ad10f7");
    public static final UUID AUTH_WRITE = UUID.fromString("d8a7ae1a-4df8-4c1e-9fe4-d47097ad10f7");
    public static final UUID AUTH_NOTIFY = UUID.fromString("d8a7ae1b-4df8-4c1e-9fe4-d47097ad10f7");

    private RabbitCharacteristics() {
    }
}
