/*
 * A per-device graph. Its builder needs that device's DeviceModule before build(), and its
 * DeviceScope bindings exist once per component.
 */
package com.solraria.kaas.ble.internal;

import com.solraria.kaas.ble.KaasDevice;

import dagger.Subcomponent;

/**
 * Per-device graph, built once for each scanned device.
 */
@DeviceScope
@Subcomponent(modules = DeviceModule.class)
public interface DeviceComponent {

    KaasDevice provideDevice();

    @Subcomponent.Builder
    interface Builder {

        Builder deviceModule(DeviceModule deviceModule);

        DeviceComponent build();
    }
}
