package com.solraria.kaas.core.repository.entity.mapper;

import dagger.internal.Factory;

public final class VirtualKeyToEntityMapper_Factory implements Factory<VirtualKeyToEntityMapper> {

    /**
     * Always returns the same factory instance, but get() still builds a new mapper on every call.
     */
    public static VirtualKeyToEntityMapper_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public final VirtualKeyToEntityMapper get() {
        return new VirtualKeyToEntityMapper();
    }

    /**
     * The JVM loads this holder on the first create() call, so the shared instance is created
     * lazily and thread-safely without locks.
     */
    static final class InstanceHolder {
        private static final VirtualKeyToEntityMapper_Factory INSTANCE = new VirtualKeyToEntityMapper_Factory();

        private InstanceHolder() {
        }
    }
}
