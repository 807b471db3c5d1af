package com.solraria.kaas.core.repository.entity.mapper;

import dagger.internal.Factory;

public final class EcuMessageEntityDataMapper_Factory implements Factory<EcuMessageEntityDataMapper> {

    /**
     * Always returns the same factory, while get() builds a new EcuMessageEntityDataMapper on every call.
     */
    public static EcuMessageEntityDataMapper_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public final EcuMessageEntityDataMapper get() {
        return new EcuMessageEntityDataMapper();
    }

    static final class InstanceHolder {
        private static final EcuMessageEntityDataMapper_Factory INSTANCE = new EcuMessageEntityDataMapper_Factory();

        private InstanceHolder() {
        }
    }
}
