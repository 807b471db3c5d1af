/*
 * Dagger factory for VirtualKeyPrivateDataMapper: create() returns one shared factory held in a
 * lazily loaded holder class, while get() builds a new mapper on every call.
 */
package com.solraria.kaas.core.repository.entity.mapper;

import dagger.internal.Factory;

public final class VirtualKeyPrivateDataMapper_Factory implements Factory<VirtualKeyPrivateDataMapper> {

    public static VirtualKeyPrivateDataMapper_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public final VirtualKeyPrivateDataMapper get() {
        return new VirtualKeyPrivateDataMapper();
    }

    static final class InstanceHolder {
        private static final VirtualKeyPrivateDataMapper_Factory INSTANCE = new VirtualKeyPrivateDataMapper_Factory();

        private InstanceHolder() {
        }
    }
}
