/*
 * Supplies VirtualKeyMapper to Dagger. get builds a new mapper on every call, while create returns
 * one shared factory held in InstanceHolder.
 */
package com.solraria.kaas.core.repository.net.mapper;

import dagger.internal.Factory;

public final class VirtualKeyMapper_Factory implements Factory<VirtualKeyMapper> {

    @Override
    public VirtualKeyMapper get() {
        return new VirtualKeyMapper();
    }

    public static VirtualKeyMapper_Factory create() {
        return VirtualKeyMapper_Factory.InstanceHolder.INSTANCE;
    }

    static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialised, on the first create call.
         */
        private static final VirtualKeyMapper_Factory INSTANCE = new VirtualKeyMapper_Factory();

        private InstanceHolder() {}
    }
}
