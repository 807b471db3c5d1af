/*
 * Fills the six injectable fields of the RepositoryFactory singleton from Dagger providers. create
 * stores one provider per dependency, and injectMembers asks each provider for a value and hands
 * it to a static per-field helper. Those helpers write the factory's package-private fields
 * directly, which only works because this class sits in the same package. Until these fields are
 * non-null, the matching RepositoryFactory getters throw IllegalStateException.
 */
package com.solraria.kaas.core.repository;

import com.solraria.kaas.core.repository.data.ClientDeviceDataRepository;
import com.solraria.kaas.core.repository.net.RestApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RepositoryFactoryMembersInjector implements MembersInjector<RepositoryFactory> {
  /**
   * Each provider is set once in the constructor and queried again on every injectMembers call.
   */
  private Provider<ClientDeviceDataRepository> clientDeviceRepositoryProvider;
  private Provider<EcuCommandRepository> ecuCommandRepositoryProvider;
  private Provider<EcuMessageRepository> ecuMessageRepositoryProvider;
  private Provider<RestApi> restApiProvider;
  private Provider<RtcSyncRepository> rtcSyncRepositoryProvider;
  private Provider<VirtualKeyRepository> virtualKeyRepositoryProvider;

  /**
   * The constructor is private, so new injectors come only from create.
   */
  private RepositoryFactoryMembersInjector(
      Provider<ClientDeviceDataRepository> clientDeviceRepositoryProvider,
      Provider<EcuCommandRepository> ecuCommandRepositoryProvider,
      Provider<EcuMessageRepository> ecuMessageRepositoryProvider,
      Provider<RestApi> restApiProvider,
      Provider<RtcSyncRepository> rtcSyncRepositoryProvider,
      Provider<VirtualKeyRepository> virtualKeyRepositoryProvider) {
    this.clientDeviceRepositoryProvider = clientDeviceRepositoryProvider;
    this.ecuCommandRepositoryProvider = ecuCommandRepositoryProvider;
    this.ecuMessageRepositoryProvider = ecuMessageRepositoryProvider;
    this.restApiProvider = restApiProvider;
    this.rtcSyncRepositoryProvider = rtcSyncRepositoryProvider;
    this.virtualKeyRepositoryProvider = virtualKeyRepositoryProvider;
  }

  public static MembersInjector<RepositoryFactory> create(
      Provider<ClientDeviceDataRepository> clientDeviceRepositoryProvider,
      Provider<EcuCommandRepository> ecuCommandRepositoryProvider,
      Provider<EcuMessageRepository> ecuMessageRepositoryProvider,
      Provider<RestApi> restApiProvider,
      Provider<RtcSyncRepository> rtcSyncRepositoryProvider,
      Provider<VirtualKeyRepository> virtualKeyRepositoryProvider) {
    return new RepositoryFactoryMembersInjector(clientDeviceRepositoryProvider, ecuCommandRepositoryProvider,
        ecuMessageRepositoryProvider, restApiProvider, rtcSyncRepositoryProvider, virtualKeyRepositoryProvider);
  }

  @Override
  public final void injectMembers(RepositoryFactory instance) {
    // Providers are queried in this fixed order; if one throws, the fields after it stay as they
    // were. A provider returning null leaves its field null, and the matching getter keeps
    // throwing.
    injectClientDeviceRepository(instance, clientDeviceRepositoryProvider.get());
    injectEcuCommandRepository(instance, ecuCommandRepositoryProvider.get());
    injectEcuMessageRepository(instance, ecuMessageRepositoryProvider.get());
    injectRtcSyncRepository(instance, rtcSyncRepositoryProvider.get());
    injectVirtualKeyRepository(instance, virtualKeyRepositoryProvider.get());
    injectRestApi(instance, restApiProvider.get());
  }

  /**
   * The static helpers need no injector instance and overwrite whatever value the field already
   * held, so a single field can be set on its own.
   */
  public static void injectClientDeviceRepository(RepositoryFactory instance,
      ClientDeviceDataRepository clientDeviceRepository) {
    instance.clientDeviceRepository = clientDeviceRepository;
  }
  
  public static void injectEcuCommandRepository(RepositoryFactory instance,
      EcuCommandRepository ecuCommandRepository) {
    instance.ecuCommandRepository = ecuCommandRepository;
  }
  
  public static void injectEcuMessageRepository(RepositoryFactory instance,
      EcuMessageRepository ecuMessageRepository) {
    instance.ecuMessageRepository = ecuMessageRepository;
  }
  
  public static void injectRtcSyncRepository(RepositoryFactory instance,
      RtcSyncRepository rtcSyncRepository) {
    instance.rtcSyncRepository = rtcSyncRepository;
  }

  public static void injectVirtualKeyRepository(RepositoryFactory instance,
      VirtualKeyRepository virtualKeyRepository) {
    instance.virtualKeyRepository = virtualKeyRepository;
  }
  
  public static void injectRestApi(RepositoryFactory instance, RestApi restApi) {
    instance.restApi = restApi;
  }
}
