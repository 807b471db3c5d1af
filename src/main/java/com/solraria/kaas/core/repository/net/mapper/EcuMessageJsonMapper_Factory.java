/*
 * Supplies EcuMessageJsonMapper to Dagger. get builds a new mapper on every call, while create
 * returns one shared factory held in InstanceHolder.
 */
package com.solraria.kaas.core.repository.net.mapper;

import dagger.internal.Factory;

public final class EcuMessageJsonMapper_Factory implements Factory<EcuMessageJsonMapper> {
  @Override
  public EcuMessageJsonMapper get() {
    return new EcuMessageJsonMapper();
  }

  public static EcuMessageJsonMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  static final class InstanceHolder {
    /**
     * Created when InstanceHolder is first initialised, which happens on the first create call.
     */
    private static final EcuMessageJsonMapper_Factory INSTANCE = new EcuMessageJsonMapper_Factory();

    private InstanceHolder() {}
  }
}
