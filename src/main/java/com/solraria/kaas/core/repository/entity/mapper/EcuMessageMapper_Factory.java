package com.solraria.kaas.core.repository.entity.mapper;

import dagger.internal.Factory;

public final class EcuMessageMapper_Factory implements Factory<EcuMessageMapper> {

    /**
     * Always returns the same factory, while get() builds a new EcuMessageMapper on every call.
     */
    public static EcuMessageMapper_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public final EcuMessageMapper get() {
        return new EcuMessageMapper();
    }

    static final class InstanceHolder {
        private static final EcuMessageMapper_Factory INSTANCE = new EcuMessageMapper_Factory();

        private InstanceHolder() {
        }
    }
}
