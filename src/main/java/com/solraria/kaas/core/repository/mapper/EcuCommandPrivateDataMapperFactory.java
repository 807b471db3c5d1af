/*
 * Dagger factory that hands out one shared factory instance through a lazily loaded holder class,
 * while each get() call builds a new, separate mapper.
 */
package com.solraria.kaas.core.repository.mapper;

import dagger.internal.Factory;

public final class EcuCommandPrivateDataMapperFactory implements Factory<EcuCommandPrivateDataMapper> {
  public static EcuCommandPrivateDataMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public EcuCommandPrivateDataMapper get() {
    return new EcuCommandPrivateDataMapper();
  }

  private static final class InstanceHolder {
    private static final EcuCommandPrivateDataMapperFactory INSTANCE = new EcuCommandPrivateDataMapperFactory();
  }
}
