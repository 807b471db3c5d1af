package com.solraria.kaas.core.repository.entity.mapper;

import dagger.internal.Factory;

public final class VirtualKeyMapper_Factory implements Factory<VirtualKeyMapper> {

    /**
     * Always returns the same factory, while get() builds a new VirtualKeyMapper on every call.
     */
    public static VirtualKeyMapper_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public final VirtualKeyMapper get() {
        return new VirtualKeyMapper();
    }

    static final class InstanceHolder {
        private static final VirtualKeyMapper_Factory INSTANCE = new VirtualKeyMapper_Factory();

        private InstanceHolder() {
        }
    }
}
