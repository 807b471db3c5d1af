/*
 * Wires the repository layer together: Builder takes a RepositoryModule, SharedDeviceComponentImpl
 * turns it into a graph of providers, and the two inject methods hand finished objects to a
 * RepositoryFactory or an EcuCommandSyncScheduler. Most providers are wrapped in DoubleCheck, so
 * within one component each object is made on its first get() and reused afterwards. One RestApi
 * feeds the data stores of all five repositories, and one RepositoryDatabase feeds all three
 * caches. The outer class itself is a small client-device data source that forwards update
 * requests to a RestApi.
 */
package com.solraria.kaas.core.repository.internal.injection.component;

import android.content.Context;

import com.solraria.kaas.core.repository.CertificatePinner;
import com.solraria.kaas.core.repository.EcuCommandRepository;
import com.solraria.kaas.core.repository.EcuMessageRepository;
import com.solraria.kaas.core.repository.HttpLogLevel;
import com.solraria.kaas.core.repository.RepositoryFactory;
import com.solraria.kaas.core.repository.RepositoryFactoryMembersInjector;
import com.solraria.kaas.core.repository.RtcSyncRepository;
import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.repository.cache.EcuCommandCache;
import com.solraria.kaas.core.repository.cache.EcuCommandCacheImpl;
import com.solraria.kaas.core.repository.cache.EcuCommandCacheImpl_Factory;
import com.solraria.kaas.core.repository.cache.EcuMessageCache;
import com.solraria.kaas.core.repository.cache.EcuMessageCacheImpl;
import com.solraria.kaas.core.repository.cache.EcuMessageCacheImpl_Factory;
import com.solraria.kaas.core.repository.cache.VirtualKeyCache;
import com.solraria.kaas.core.repository.cache.VirtualKeyCacheImpl;
import com.solraria.kaas.core.repository.cache.VirtualKeyCacheImpl_Factory;
import com.solraria.kaas.core.repository.cache.database.RepositoryDatabase;
import com.solraria.kaas.core.repository.data.ClientDeviceDataRepository;
import com.solraria.kaas.core.repository.data.ClientDeviceDataRepositoryFactory;
import com.solraria.kaas.core.repository.data.EcuCommandDataRepository;
import com.solraria.kaas.core.repository.data.EcuCommandDataRepositoryFactory;
import com.solraria.kaas.core.repository.data.EcuMessageDataRepository;
import com.solraria.kaas.core.repository.data.EcuMessageDataRepositoryFactory;
import com.solraria.kaas.core.repository.data.RtcSyncDataRepository;
import com.solraria.kaas.core.repository.data.RtcSyncDataRepositoryFactory;
import com.solraria.kaas.core.repository.data.VirtualKeyDataRepository;
import com.solraria.kaas.core.repository.data.VirtualKeyDataRepositoryFactory;
import com.solraria.kaas.core.repository.data.sync.EcuCommandSyncScheduler;
import com.solraria.kaas.core.repository.data.sync.EcuCommandSyncScheduler_MembersInjector;
import com.solraria.kaas.core.repository.data.b.ClientDeviceDataStoreFactory;
import com.solraria.kaas.core.repository.data.b.SharedDeviceFactory;
import com.solraria.kaas.core.repository.data.b.ClientDeviceDataSource;
import com.solraria.kaas.core.repository.data.b.EcuCommandDataStoreFactory;
import com.solraria.kaas.core.repository.data.b.EcuCommandSyncFactoryProvider;
import com.solraria.kaas.core.repository.data.b.EcuMessageDataStoreFactory;
import com.solraria.kaas.core.repository.data.b.EncodedMessageFactory;
import com.solraria.kaas.core.repository.data.b.RtcSyncDataStoreFactory;
import com.solraria.kaas.core.repository.data.b.ApiHolderFactory;
import com.solraria.kaas.core.repository.data.b.VirtualKeyDataStoreFactory;
import com.solraria.kaas.core.repository.data.b.VirtualKeyRepositoryHolderFactory;
import com.solraria.kaas.core.repository.entity.mapper.EcuMessageEntityDataMapper;
import com.solraria.kaas.core.repository.entity.mapper.EcuMessageEntityDataMapper_Factory;
import com.solraria.kaas.core.repository.entity.mapper.VirtualKeyPrivateDataMapper;
import com.solraria.kaas.core.repository.entity.mapper.VirtualKeyPrivateDataMapper_Factory;
import com.solraria.kaas.core.repository.entity.mapper.VirtualKeyEntityDataMapper;
import com.solraria.kaas.core.repository.entity.mapper.VirtualKeyEntityDataMapper_Factory;
import com.solraria.kaas.core.repository.internal.di.module.RepositoryModule;
import com.solraria.kaas.core.repository.internal.di.module.CertificatePinnerFactory;
import com.solraria.kaas.core.repository.internal.di.module.ContextFactory;
import com.solraria.kaas.core.repository.internal.di.module.CacheEcuCommandFactory;
import com.solraria.kaas.core.repository.internal.di.module.EcuCommandRepositoryFactory;
import com.solraria.kaas.core.repository.internal.di.module.CacheSharedDeviceFactory;
import com.solraria.kaas.core.repository.internal.di.module.EcuMessageRepositoryFactory;
import com.solraria.kaas.core.repository.internal.di.module.LogLevelFactory;
import com.solraria.kaas.core.repository.internal.di.module.DatabaseFactory;
import com.solraria.kaas.core.repository.internal.di.module.RestApiFactory;
import com.solraria.kaas.core.repository.internal.di.module.RetryNumberFactory;
import com.solraria.kaas.core.repository.internal.di.module.ThrowablesFactory;
import com.solraria.kaas.core.repository.internal.di.module.RtcSyncRepositoryFactory;
import com.solraria.kaas.core.repository.internal.di.module.CacheIdFactory;
import com.solraria.kaas.core.repository.internal.di.module.VirtualKeyRepositoryFactory;
import com.solraria.kaas.core.repository.internal.di.module.TimeoutCallFactory;
import com.solraria.kaas.core.repository.mapper.EcuCommandPrivateDataMapper;
import com.solraria.kaas.core.repository.mapper.EcuCommandPrivateDataMapperFactory;
import com.solraria.kaas.core.repository.net.RestApi;
import com.solraria.kaas.core.repository.net.RestApiImpl;
import com.solraria.kaas.core.repository.net.RestApiImplFactory;
import com.solraria.kaas.core.repository.net.mapper.RtcSyncConverter;
import com.solraria.kaas.core.repository.net.mapper.RtcSyncConverter_Factory;
import com.solraria.kaas.core.repository.net.mapper.VirtualKeyMapper;
import com.solraria.kaas.core.repository.net.mapper.VirtualKeyMapper_Factory;
import com.solraria.kaas.core.repository.net.mapper.EcuMessageJsonMapper;
import com.solraria.kaas.core.repository.net.mapper.EcuMessageJsonMapper_Factory;
import com.solraria.kaas.core.repository.net.request.UpdateClientDeviceJsonRequest;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.Single;

import java.util.List;

import javax.inject.Provider;

/**
 * Serves client-device updates from the network alone: there is no cache step, and the request
 * goes straight to the RestApi.
 */
public final class RemoteClientDeviceRepository implements ClientDeviceDataSource {

    private RestApi restApi;

    private RemoteClientDeviceRepository() {
    }

    /**
     * The RestApi is stored as given and used for every update call, so it must be non-null.
     */
    public RemoteClientDeviceRepository(RestApi restApi) {
        this.restApi = restApi;
    }

    /**
     * The result, including any error it emits, is the RestApi's own Single; nothing here maps,
     * retries or caches it.
     */
    @Override
    public final Single<Boolean> updateClientDevice(UpdateClientDeviceJsonRequest updateJsonRequest) {
        return restApi.updateClientDevice(updateJsonRequest);
    }

    /**
     * Holds one provider per object in the repository graph; the constructor links them and the
     * inject methods pull finished objects out. Scoped objects live as long as this component, so
     * a new component means a new RestApi, RepositoryDatabase and repositories.
     */
    static final class SharedDeviceComponentImpl implements SharedDeviceComponent {
        private Provider<VirtualKeyMapper> virtualKeyMapperProvider;

        private Provider<EcuMessageJsonMapper> ecuMessageJsonMapperProvider;

        private Provider<EcuMessageEntityDataMapper> ecuMessageEntityDataMapperProvider;

        private Provider<RtcSyncConverter> rtcSyncConverterProvider;

        /**
         * The six module-value providers (timeout through context) are not wrapped in DoubleCheck,
         * so nothing here caches their values; only the RestApiImpl that consumes them is cached.
         */
        private Provider<Long> timeoutCallProvider;

        private Provider<Integer> retryNumberProvider;

        private Provider<List<Throwable>> throwablesProvider;

        private Provider<HttpLogLevel> logLevelProvider;

        private Provider<CertificatePinner> certificatePinnerProvider;

        private Provider<Context> contextProvider;

        private Provider<RestApiImpl> restApiImplProvider;

        private Provider<RestApi> restApiProvider;

        private Provider<ClientDeviceDataStoreFactory> clientDeviceDataStoreFactoryProvider;

        private Provider<ClientDeviceDataRepository> clientDeviceDataRepositoryProvider;

        private Provider<RepositoryDatabase> RepositoryDatabaseProvider;

        private Provider<EcuCommandCacheImpl> ecuCommandCacheImplProvider;

        private Provider<EcuCommandCache> ecuCommandCacheProvider;

        private Provider<EcuCommandPrivateDataMapper> EcuCommandPrivateDataMapperProvider;

        private Provider<EcuCommandDataStoreFactory> ecuCommandDataStoreFactoryProvider;

        private Provider<EcuCommandDataRepository> ecuCommandDataRepositoryProvider;

        private Provider<EcuCommandRepository> ecuCommandRepositoryProvider;

        private Provider<EcuMessageCacheImpl> ecuMessageCacheImplProvider;

        private Provider<EcuMessageCache> ecuMessageCacheProvider;

        private Provider<EcuMessageDataStoreFactory> ecuMessageDataStoreFactoryProvider;

        private Provider<EcuMessageDataRepository> ecuMessageDataRepositoryProvider;

        private Provider<EcuMessageRepository> EcuMessageRepositoryProvider;

        private Provider<RtcSyncDataStoreFactory> rtcSyncDataStoreFactoryProvider;

        private Provider<RtcSyncDataRepository> RtcSyncDataRepositoryProvider;

        private Provider<RtcSyncRepository> RtcSyncRepositoryProvider;

        private Provider<VirtualKeyCacheImpl> virtualKeyCacheImplProvider;

        private Provider<VirtualKeyCache> virtualKeyCacheProvider;

        private Provider<VirtualKeyDataStoreFactory> virtualKeyDataStoreFactoryProvider;

        private Provider<VirtualKeyEntityDataMapper> virtualKeyEntityDataMapperProvider;

        private Provider<VirtualKeyPrivateDataMapper> virtualKeyPrivateDataMapperProvider;

        private Provider<VirtualKeyDataRepository> VirtualKeyDataRepositoryProvider;

        private Provider<VirtualKeyRepository> VirtualKeyRepositoryProvider;

        private final SharedDeviceComponentImpl sharedDeviceComponentImpl = this;

        /**
         * Kept for inject(EcuCommandSyncScheduler), which reads the context from the module
         * directly rather than through contextProvider.
         */
        private final RepositoryModule repositoryModule;

        /**
         * The byte parameter is never read; it only gives Builder a separate constructor signature
         * to call.
         */
        SharedDeviceComponentImpl(RepositoryModule repositoryModule, byte b) {
            this(repositoryModule);
        }

        /**
         * Fields are assigned in dependency order: each create call reads the provider fields it
         * is given at that moment, so moving a line above the providers it uses would pass null
         * into that factory. No repository or network object is made here, because DoubleCheck
         * defers each scoped object to its first get().
         */
        private SharedDeviceComponentImpl(RepositoryModule repositoryModule) {
            this.repositoryModule = repositoryModule;
            // These mappers need no inputs, so they come first; RestApiImpl and RtcSyncConverter
            // then receive these same providers and therefore share the mapper instances.
            this.virtualKeyMapperProvider = DoubleCheck.provider(VirtualKeyMapper_Factory.create());
            this.ecuMessageJsonMapperProvider = DoubleCheck.provider(EcuMessageJsonMapper_Factory.create());
            this.ecuMessageEntityDataMapperProvider = DoubleCheck.provider(EcuMessageEntityDataMapper_Factory.create());
            // ecuMessageEntityDataMapperProvider is also passed to EcuMessageDataRepository below, so the error
            // handler and the message repository get the same mapper instance.
            this.rtcSyncConverterProvider = DoubleCheck.provider(RtcSyncConverter_Factory.create(this.ecuMessageJsonMapperProvider, this.ecuMessageEntityDataMapperProvider));
            // Each of these reads one value that ComponentHolder.initialize passed in; the retry
            // errors come out as a List<Throwable> although the module was given an array.
            this.timeoutCallProvider = TimeoutCallFactory.create(repositoryModule);
            this.retryNumberProvider = RetryNumberFactory.create(repositoryModule);
            this.throwablesProvider = ThrowablesFactory.create(repositoryModule);
            this.logLevelProvider = LogLevelFactory.create(repositoryModule);
            this.certificatePinnerProvider = CertificatePinnerFactory.create(repositoryModule);
            this.contextProvider = ContextFactory.create(repositoryModule);
            // RestApiImpl takes nine inputs in this exact order. The unscoped module values are
            // read once, when the client is first built, and DoubleCheck keeps that client
            // afterwards.
            this.restApiImplProvider = DoubleCheck.provider(RestApiImplFactory.create(this.virtualKeyMapperProvider, this.ecuMessageJsonMapperProvider, this.rtcSyncConverterProvider, this.timeoutCallProvider, this.retryNumberProvider, this.throwablesProvider, this.logLevelProvider, this.certificatePinnerProvider, this.contextProvider));
            // Other objects depend on restApiProvider, not restApiImplProvider, so the RestApi
            // that RestApiFactory supplies is the one every data store and RepositoryFactory
            // receive.
            this.restApiProvider = DoubleCheck.provider(RestApiFactory.create(repositoryModule, this.restApiImplProvider));
            // Client-device chain: a data store factory over the RestApi, then the repository over
            // that factory, with no cache in between.
            this.clientDeviceDataStoreFactoryProvider = DoubleCheck.provider(SharedDeviceFactory.create(this.restApiProvider));
            this.clientDeviceDataRepositoryProvider = DoubleCheck.provider(ClientDeviceDataRepositoryFactory.create(this.clientDeviceDataStoreFactoryProvider));
            // One database provider feeds the command, message and virtual-key caches, so all
            // three share a single RepositoryDatabase instance.
            this.RepositoryDatabaseProvider = DoubleCheck.provider(DatabaseFactory.create(repositoryModule));
            // Each cache takes two steps: the Impl provider over the database, then a module
            // factory that takes that provider and supplies the cache interface the data stores
            // use.
            this.ecuCommandCacheImplProvider = DoubleCheck.provider(EcuCommandCacheImpl_Factory.create(this.RepositoryDatabaseProvider));
            this.ecuCommandCacheProvider = DoubleCheck.provider(CacheEcuCommandFactory.create(repositoryModule, this.ecuCommandCacheImplProvider));
            this.EcuCommandPrivateDataMapperProvider = DoubleCheck.provider(EcuCommandPrivateDataMapperFactory.create());
            // The command data store gets the remote API, the local cache and the private-data
            // mapper built just above.
            this.ecuCommandDataStoreFactoryProvider = DoubleCheck.provider(EcuCommandSyncFactoryProvider.create(this.restApiProvider, this.ecuCommandCacheProvider, this.EcuCommandPrivateDataMapperProvider));
            this.ecuCommandDataRepositoryProvider = DoubleCheck.provider(EcuCommandDataRepositoryFactory.create(this.ecuCommandDataStoreFactoryProvider));
            // Each repository chain ends like this, with a module factory over the data-repository
            // provider; its result is what inject hands to RepositoryFactory.
            this.ecuCommandRepositoryProvider = DoubleCheck.provider(EcuCommandRepositoryFactory.create(repositoryModule, this.ecuCommandDataRepositoryProvider));
            this.ecuMessageCacheImplProvider = DoubleCheck.provider(EcuMessageCacheImpl_Factory.create(this.RepositoryDatabaseProvider));
            this.ecuMessageCacheProvider = DoubleCheck.provider(CacheSharedDeviceFactory.create(repositoryModule, this.ecuMessageCacheImplProvider));
            // EncodedMessageFactory takes the cache provider before the RestApi provider, the
            // reverse of the command store's order.
            this.ecuMessageDataStoreFactoryProvider = DoubleCheck.provider(EncodedMessageFactory.create(this.ecuMessageCacheProvider, this.restApiProvider));
            this.ecuMessageDataRepositoryProvider = DoubleCheck.provider(EcuMessageDataRepositoryFactory.create(this.ecuMessageDataStoreFactoryProvider, this.ecuMessageEntityDataMapperProvider));
            this.EcuMessageRepositoryProvider = DoubleCheck.provider(EcuMessageRepositoryFactory.create(repositoryModule, this.ecuMessageDataRepositoryProvider));
            // The RTC sync chain uses only the RestApi, with no cache or mapper.
            this.rtcSyncDataStoreFactoryProvider = DoubleCheck.provider(ApiHolderFactory.create(this.restApiProvider));
            this.RtcSyncDataRepositoryProvider = DoubleCheck.provider(RtcSyncDataRepositoryFactory.create(this.rtcSyncDataStoreFactoryProvider));
            this.RtcSyncRepositoryProvider = DoubleCheck.provider(RtcSyncRepositoryFactory.create(repositoryModule, this.RtcSyncDataRepositoryProvider));
            this.virtualKeyCacheImplProvider = DoubleCheck.provider(VirtualKeyCacheImpl_Factory.create(this.RepositoryDatabaseProvider));
            this.virtualKeyCacheProvider = DoubleCheck.provider(CacheIdFactory.create(repositoryModule, this.virtualKeyCacheImplProvider));
            this.virtualKeyDataStoreFactoryProvider = DoubleCheck.provider(VirtualKeyRepositoryHolderFactory.create(this.virtualKeyCacheProvider, this.restApiProvider));
            this.virtualKeyEntityDataMapperProvider = DoubleCheck.provider(VirtualKeyEntityDataMapper_Factory.create());
            this.virtualKeyPrivateDataMapperProvider = DoubleCheck.provider(VirtualKeyPrivateDataMapper_Factory.create());
            // Argument order is store factory, then entity mapper, then private-data mapper.
            this.VirtualKeyDataRepositoryProvider = DoubleCheck.provider(VirtualKeyDataRepositoryFactory.create(this.virtualKeyDataStoreFactoryProvider, this.virtualKeyEntityDataMapperProvider, this.virtualKeyPrivateDataMapperProvider));
            this.VirtualKeyRepositoryProvider = DoubleCheck.provider(VirtualKeyRepositoryFactory.create(repositoryModule, this.VirtualKeyDataRepositoryProvider));
        }

        /**
         * These get() calls are what first build the objects: the first line creates RestApiImpl,
         * RestApi and the client-device chain, and later lines reuse that RestApi. A second
         * RepositoryFactory injected by the same component receives the very same six instances.
         */
        @Override
        public final void inject(RepositoryFactory repositoryFactory) {
            RepositoryFactoryMembersInjector.injectClientDeviceRepository(repositoryFactory, this.clientDeviceDataRepositoryProvider.get());
            RepositoryFactoryMembersInjector.injectEcuCommandRepository(repositoryFactory, this.ecuCommandRepositoryProvider.get());
            RepositoryFactoryMembersInjector.injectEcuMessageRepository(repositoryFactory, this.EcuMessageRepositoryProvider.get());
            RepositoryFactoryMembersInjector.injectRtcSyncRepository(repositoryFactory, this.RtcSyncRepositoryProvider.get());
            RepositoryFactoryMembersInjector.injectVirtualKeyRepository(repositoryFactory, this.VirtualKeyRepositoryProvider.get());
            // Returns the RestApi already built for the repositories above, so RepositoryFactory
            // and the repositories share one client.
            RepositoryFactoryMembersInjector.injectRestApi(repositoryFactory, this.restApiProvider.get());
        }

        /**
         * Injects only the context, taken straight from the module on each call, so no network or
         * cache object is created for the scheduler.
         */
        @Override
        public final void inject(EcuCommandSyncScheduler scheduler) {
            EcuCommandSyncScheduler_MembersInjector.injectContext(scheduler, ContextFactory.proxyContext(this.repositoryModule));
        }
    }

    /**
     * Collects the one required input; build() can be called again, and each call returns a new,
     * independent component over the same module.
     */
    public static final class Builder {
        private RepositoryModule module;

        /**
         * The byte is not read; DefaultComponentFactory uses this constructor to obtain a Builder.
         */
        Builder(byte b) {
            this();
        }

        private Builder() {
        }

        public final Builder module(RepositoryModule repositoryModule) {
            // A null module fails here at once with a NullPointerException instead of later inside
            // the graph.
            this.module = Preconditions.checkNotNull(repositoryModule);
            return this;
        }

        public final SharedDeviceComponent build() {
            // Throws IllegalStateException if module() was never called, since every module-based
            // provider needs it.
            Preconditions.checkBuilderRequirement(this.module, RepositoryModule.class);
            return new SharedDeviceComponentImpl(this.module, (byte) 0);
        }
    }
}
