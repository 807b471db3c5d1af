/*
 * Builds RtcSyncDataRepository instances for Dagger, taking a store factory from its provider on
 * each get. create is the only entry point because the constructor is private.
 */
package com.solraria.kaas.core.repository.data;

import com.solraria.kaas.core.repository.data.b.RtcSyncDataStoreFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RtcSyncDataRepositoryFactory implements Factory {
  private final Provider<RtcSyncDataStoreFactory> rtcSyncDataStoreFactoryProvider;

  private RtcSyncDataRepositoryFactory(
      Provider<RtcSyncDataStoreFactory> rtcSyncDataStoreFactoryProvider) {
    this.rtcSyncDataStoreFactoryProvider = rtcSyncDataStoreFactoryProvider;
  }

  @Override
  public final Object get() {
    // Every call builds a new repository; nothing is kept between calls.
    return new RtcSyncDataRepository(rtcSyncDataStoreFactoryProvider.get());
  }

  public static RtcSyncDataRepositoryFactory create(
      Provider<RtcSyncDataStoreFactory> rtcSyncDataStoreFactoryProvider) {
    return new RtcSyncDataRepositoryFactory(rtcSyncDataStoreFactoryProvider);
  }
}
