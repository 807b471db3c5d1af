package com.solraria.kaas.core.repository.entity.mapper;

import dagger.internal.Factory;

public final class VirtualKeyEntityDataMapper_Factory implements Factory<VirtualKeyEntityDataMapper> {

    /**
     * Always returns the same factory, while get() builds a new VirtualKeyEntityDataMapper on every call.
     */
    public static VirtualKeyEntityDataMapper_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public final VirtualKeyEntityDataMapper get() {
        return new VirtualKeyEntityDataMapper();
    }

    static final class InstanceHolder {
        private static final VirtualKeyEntityDataMapper_Factory INSTANCE = new VirtualKeyEntityDataMapper_Factory();

        private InstanceHolder() {
        }
    }
}
