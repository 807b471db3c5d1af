/*
 * Dagger factory that asks SecurityModule.providePlatformSerial for a PlatformSerial on every get
 * call and caches nothing.
 */
package com.solraria.kaas.core.security.internal.di.module;

import com.solraria.kaas.core.security.service.platform.PlatformSerial;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidePlatformSerialFactory implements Factory {
    private final SecurityModule module;

    private ProvidePlatformSerialFactory(SecurityModule module) {
        this.module = module;
    }

    public static ProvidePlatformSerialFactory create(SecurityModule module) {
        return new ProvidePlatformSerialFactory(module);
    }

    @Override
    public final Object get() {
        // The module picks the implementation by Android version, and a null result fails here
        // with a NullPointerException.
        return Preconditions.checkNotNullFromProvides(this.module.providePlatformSerial());
    }
}
