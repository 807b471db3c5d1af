/*
 * Maps Bluetooth names to device components in a HashMap guarded by the cache's own lock. get
 * returns null for an unknown name, and put replaces any component already stored under that name.
 */
package com.solraria.kaas.ble.internal.cache;

import com.solraria.kaas.ble.internal.DeviceComponent;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Device components of the client, by Bluetooth name.
 */
public class DeviceComponentCache {

    private final Map<String, DeviceComponent> deviceComponents = new HashMap<>();

    @Inject
    public DeviceComponentCache() {
    }

    public synchronized DeviceComponent get(String bluetoothName) {
        return deviceComponents.get(bluetoothName);
    }

    public synchronized void put(String bluetoothName, DeviceComponent deviceComponent) {
        deviceComponents.put(bluetoothName, deviceComponent);
    }
}
