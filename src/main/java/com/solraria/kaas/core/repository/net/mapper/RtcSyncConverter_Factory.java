/*
 * Dagger factory for RtcSyncConverter. It keeps providers for both mappers and, on each get, asks
 * each provider for an instance and passes them to the injecting constructor. create builds a new
 * factory on every call because each factory captures the providers it is given, and whether
 * repeated gets share mapper instances depends on those providers.
 */
package com.solraria.kaas.core.repository.net.mapper;

import dagger.internal.Factory;

import com.solraria.kaas.core.repository.entity.mapper.EcuMessageEntityDataMapper;

import javax.inject.Provider;

public final class RtcSyncConverter_Factory implements Factory<RtcSyncConverter> {
  private final Provider<EcuMessageJsonMapper> ecuMessageJsonMapperProvider;

  private final Provider<EcuMessageEntityDataMapper> ecuMessageEntityDataMapperProvider;

  private RtcSyncConverter_Factory(Provider<EcuMessageJsonMapper> ecuMessageJsonMapperProvider,
      Provider<EcuMessageEntityDataMapper> ecuMessageEntityDataMapperProvider) {
    this.ecuMessageJsonMapperProvider = ecuMessageJsonMapperProvider;
    this.ecuMessageEntityDataMapperProvider = ecuMessageEntityDataMapperProvider;
  }

  @Override
  public RtcSyncConverter get() {
    // The arguments follow the constructor's order, with the JSON mapper first.
    return new RtcSyncConverter(ecuMessageJsonMapperProvider.get(), ecuMessageEntityDataMapperProvider.get());
  }

  public static RtcSyncConverter_Factory create(Provider<EcuMessageJsonMapper> ecuMessageJsonMapperProvider,
      Provider<EcuMessageEntityDataMapper> ecuMessageEntityDataMapperProvider) {
    return new RtcSyncConverter_Factory(ecuMessageJsonMapperProvider, ecuMessageEntityDataMapperProvider);
  }
}
