package com.solraria.kaas.ble.internal;

import com.solraria.kaas.ble.KaasDevice;
import com.solraria.kaas.ble.internal.cache.DeviceComponentCache;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Keeps one device per Bluetooth name. A device is created when a scan first reports it, with
 * the MAC address the scan gave.
 */
public class KaasDeviceProvider {

    private final DeviceComponentCache deviceComponentCache;
    private final Provider<DeviceComponent.Builder> deviceComponentBuilder;

    @Inject
    public KaasDeviceProvider(DeviceComponentCache deviceComponentCache,
                              Provider<DeviceComponent.Builder> deviceComponentBuilder) {
        this.deviceComponentCache = deviceComponentCache;
        this.deviceComponentBuilder = deviceComponentBuilder;
    }

    /**
     * @param bluetoothName the advertised name of the device
     * @param macAddress    its address, or null to look up a known device only
     * @return the device, or null when the name was never scanned and no address is given
     */
    public synchronized KaasDevice getKaasDevice(String bluetoothName, String macAddress) {
        DeviceComponent deviceComponent = deviceComponentCache.get(bluetoothName);
        if (deviceComponent == null) {
            if (macAddress == null) {
                return null;
            }
            deviceComponent = deviceComponentBuilder.get()
                    .deviceModule(new DeviceModule(bluetoothName, macAddress))
                    .build();
            deviceComponentCache.put(bluetoothName, deviceComponent);
        }
        return deviceComponent.provideDevice();
    }
}
