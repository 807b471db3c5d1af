package com.solraria.kaas.core.repository.internal.injection.component;

import android.content.Context;

import com.solraria.kaas.core.repository.CertificatePinner;
import com.solraria.kaas.core.repository.EcuCommandRepository;
import com.solraria.kaas.core.repository.EcuMessageRepository;
import com.solraria.kaas.core.repository.HttpLogLevel;
import com.solraria.kaas.core.repository.RepositoryFactory;
import com.solraria.kaas.core.repository.RepositoryFactory_MembersInjector;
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
import com.solraria.kaas.core.repository.data.ClientDeviceDataRepository_Factory;
import com.solraria.kaas.core.repository.data.EcuCommandDataRepository;
import com.solraria.kaas.core.repository.data.EcuCommandDataRepository_Factory;
import com.solraria.kaas.core.repository.data.EcuMessageDataRepository;
import com.solraria.kaas.core.repository.data.EcuMessageDataRepository_Factory;
import com.solraria.kaas.core.repository.data.RtcSyncDataRepository;
import com.solraria.kaas.core.repository.data.RtcSyncDataRepository_Factory;
import com.solraria.kaas.core.repository.data.VirtualKeyDataRepository;
import com.solraria.kaas.core.repository.data.VirtualKeyDataRepository_Factory;
import com.solraria.kaas.core.repository.data.command.RepositoryCommand;
import com.solraria.kaas.core.repository.data.command.RepositoryCommand_MembersInjector;
import com.solraria.kaas.core.repository.data.source.ClientDeviceApiDataSource;
import com.solraria.kaas.core.repository.data.source.ClientDeviceApiDataSource_Factory;
import com.solraria.kaas.core.repository.data.source.ClientDeviceDataSource;
import com.solraria.kaas.core.repository.data.source.EcuCommandDataSource;
import com.solraria.kaas.core.repository.data.source.EcuCommandDataSource_Factory;
import com.solraria.kaas.core.repository.data.source.EcuMessageDataSource;
import com.solraria.kaas.core.repository.data.source.EcuMessageDataSource_Factory;
import com.solraria.kaas.core.repository.data.source.RtcSyncDataSource;
import com.solraria.kaas.core.repository.data.source.RtcSyncDataSource_Factory;
import com.solraria.kaas.core.repository.data.source.VirtualKeyDataSource;
import com.solraria.kaas.core.repository.data.source.VirtualKeyDataSource_Factory;
import com.solraria.kaas.core.repository.entity.mapper.EcuMessageEntityMapper;
import com.solraria.kaas.core.repository.entity.mapper.EcuMessageEntityMapper_Factory;
import com.solraria.kaas.core.repository.entity.mapper.VirtualKeyDetailsEntityMapper;
import com.solraria.kaas.core.repository.entity.mapper.VirtualKeyDetailsEntityMapper_Factory;
import com.solraria.kaas.core.repository.entity.mapper.VirtualKeyEntityMapper;
import com.solraria.kaas.core.repository.entity.mapper.VirtualKeyEntityMapper_Factory;
import com.solraria.kaas.core.repository.internal.injection.module.RepositoryModule;
import com.solraria.kaas.core.repository.internal.injection.module.RepositoryModule_ProvideCertificatePinnerFactory;
import com.solraria.kaas.core.repository.internal.injection.module.RepositoryModule_ProvideContextFactory;
import com.solraria.kaas.core.repository.internal.injection.module.RepositoryModule_ProvideEcuCommandCacheFactory;
import com.solraria.kaas.core.repository.internal.injection.module.RepositoryModule_ProvideEcuCommandRepositoryFactory;
import com.solraria.kaas.core.repository.internal.injection.module.RepositoryModule_ProvideEcuMessageCacheFactory;
import com.solraria.kaas.core.repository.internal.injection.module.RepositoryModule_ProvideEcuMessageRepositoryFactory;
import com.solraria.kaas.core.repository.internal.injection.module.RepositoryModule_ProvideLogLevelFactory;
import com.solraria.kaas.core.repository.internal.injection.module.RepositoryModule_ProvideRepositoryDatabaseFactory;
import com.solraria.kaas.core.repository.internal.injection.module.RepositoryModule_ProvideRestApiFactory;
import com.solraria.kaas.core.repository.internal.injection.module.RepositoryModule_ProvideRetryCountFactory;
import com.solraria.kaas.core.repository.internal.injection.module.RepositoryModule_ProvideRetryErrorsFactory;
import com.solraria.kaas.core.repository.internal.injection.module.RepositoryModule_ProvideRtcSyncRepositoryFactory;
import com.solraria.kaas.core.repository.internal.injection.module.RepositoryModule_ProvideVirtualKeyCacheFactory;
import com.solraria.kaas.core.repository.internal.injection.module.RepositoryModule_ProvideVirtualKeyRepositoryFactory;
import com.solraria.kaas.core.repository.internal.injection.module.RepositoryModule_ProvideWarningThresholdFactory;
import com.solraria.kaas.core.repository.mapper.EcuCommandPrivateDataMapper;
import com.solraria.kaas.core.repository.mapper.EcuCommandPrivateDataMapper_Factory;
import com.solraria.kaas.core.repository.net.RestApi;
import com.solraria.kaas.core.repository.net.RestClient;
import com.solraria.kaas.core.repository.net.RestClient_Factory;
import com.solraria.kaas.core.repository.net.handler.ErrorHandler;
import com.solraria.kaas.core.repository.net.handler.ErrorHandler_Factory;
import com.solraria.kaas.core.repository.net.handler.RequestHandler;
import com.solraria.kaas.core.repository.net.handler.RequestHandler_Factory;
import com.solraria.kaas.core.repository.net.handler.ResponseHandler;
import com.solraria.kaas.core.repository.net.handler.ResponseHandler_Factory;
import com.solraria.kaas.core.repository.net.request.UpdateClientDeviceJsonRequest;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.Single;

import java.util.List;

import javax.inject.Provider;

/**
 * Implements ClientDeviceDataSource by forwarding to RestApi. It also holds the component
 * implementation and its builder.
 */
public final class RemoteClientDeviceRepository implements ClientDeviceDataSource {

    private RestApi restApi;

    private RemoteClientDeviceRepository() {
    }

    public RemoteClientDeviceRepository(RestApi restApi) {
        this.restApi = restApi;
    }

    @Override
    public final Single<Boolean> updateClientDevice(UpdateClientDeviceJsonRequest updateJsonRequest) {
        // Any failure reaches the caller through the returned Single; nothing here retries or maps
        // errors.
        return restApi.updateClientDevice(updateJsonRequest);
    }

    /**
     * Each DoubleCheck-wrapped provider creates its instance on the first get() and returns that
     * same instance afterwards. Those instances are cached per component, so two components built
     * from two modules never share them.
     */
    static final class SharedDeviceComponentImpl implements SharedDeviceComponent {
        private Provider<RequestHandler> netModuleProvider;

        private Provider<ResponseHandler> netServiceProvider;

        private Provider<EcuMessageEntityMapper> entityProvider;

        private Provider<ErrorHandler> netRepositoryProvider;

        /**
         * These six providers read module values and are not wrapped in DoubleCheck, so each get()
         * calls the module's provide method again.
         */
        private Provider<Long> AudienceWarningThresholdProvider;

        private Provider<Integer> AudienceRetryCountProvider;

        private Provider<List<Throwable>> AudienceRetryErrorsProvider;

        private Provider<HttpLogLevel> AudienceLogLevelProvider;

        private Provider<CertificatePinner> AudienceCertificatePinnerProvider;

        private Provider<Context> AudienceContextProvider;

        private Provider<RestClient> netApiProvider;

        private Provider<RestApi> restApiProvider;

        private Provider<ClientDeviceApiDataSource> dataModuleProvider;

        private Provider<ClientDeviceDataRepository> clientDeviceDataRepositoryProvider;

        private Provider<RepositoryDatabase> RepositoryDatabaseProvider;

        private Provider<EcuCommandCacheImpl> cacheModuleProvider;

        private Provider<EcuCommandCache> cacheDaoProvider;

        private Provider<EcuCommandPrivateDataMapper> EcuCommandPrivateDataMapperProvider;

        private Provider<EcuCommandDataSource> ecuCommandDataSourceProvider;

        private Provider<EcuCommandDataRepository> ecuCommandDataRepositoryProvider;

        private Provider<EcuCommandRepository> ecuCommandRepositoryProvider;

        private Provider<EcuMessageCacheImpl> SharedDeviceCacheDataRepositoryProvider;

        private Provider<EcuMessageCache> SharedDeviceCacheDataRepositoryProvider2;

        private Provider<EcuMessageDataSource> DataRepositoryProvider;

        private Provider<EcuMessageDataRepository> BackendEcuMessageDataRepositoryProvider;

        private Provider<EcuMessageRepository> EcuMessageRepositoryProvider;

        private Provider<RtcSyncDataSource> netModuleProvider2;

        private Provider<RtcSyncDataRepository> RtcSyncDataRepositoryProvider;

        private Provider<RtcSyncRepository> RtcSyncRepositoryProvider;

        private Provider<VirtualKeyCacheImpl> SharedDeviceDataRepositoryProvider;

        private Provider<VirtualKeyCache> EcuCommandDataRepositoryProvider;

        private Provider<VirtualKeyDataSource> netModuleProvider3;

        private Provider<VirtualKeyEntityMapper> virtualKeyEntityMapperProvider;

        private Provider<VirtualKeyDetailsEntityMapper> virtualKeyDetailsEntityMapperProvider;

        private Provider<VirtualKeyDataRepository> VirtualKeyDataRepositoryProvider;

        private Provider<VirtualKeyRepository> VirtualKeyRepositoryProvider;

        private final SharedDeviceComponentImpl sharedDeviceComponentImpl = this;

        private final RepositoryModule repositoryModule;

        /**
         * The Builder in this class calls this package-private constructor to reach the private
         * one. The byte argument is ignored.
         */
        SharedDeviceComponentImpl(RepositoryModule repositoryModule, byte b) {
            this(repositoryModule);
        }

        /**
         * The order of these assignments matters. Each factory captures the provider fields it is
         * given at create time, so moving a line above the fields it uses would hand that factory
         * a null provider.
         */
        private SharedDeviceComponentImpl(RepositoryModule repositoryModule) {
            this.repositoryModule = repositoryModule;
            // The constructor only wires providers together. No handler, client, database or
            // repository exists until some provider's get() is first called.
            this.netModuleProvider = DoubleCheck.provider(RequestHandler_Factory.create());
            this.netServiceProvider = DoubleCheck.provider(ResponseHandler_Factory.create());
            this.entityProvider = DoubleCheck.provider(EcuMessageEntityMapper_Factory.create());
            // entityProvider is also passed to EcuMessageDataRepository below, so the error
            // handler and the message repository get the same mapper instance.
            this.netRepositoryProvider = DoubleCheck.provider(ErrorHandler_Factory.create(this.netServiceProvider, this.entityProvider));
            this.AudienceWarningThresholdProvider = RepositoryModule_ProvideWarningThresholdFactory.create(repositoryModule);
            this.AudienceRetryCountProvider = RepositoryModule_ProvideRetryCountFactory.create(repositoryModule);
            this.AudienceRetryErrorsProvider = RepositoryModule_ProvideRetryErrorsFactory.create(repositoryModule);
            this.AudienceLogLevelProvider = RepositoryModule_ProvideLogLevelFactory.create(repositoryModule);
            this.AudienceCertificatePinnerProvider = RepositoryModule_ProvideCertificatePinnerFactory.create(repositoryModule);
            this.AudienceContextProvider = RepositoryModule_ProvideContextFactory.create(repositoryModule);
            // RestClient takes nine inputs in this exact order. The unscoped module values are
            // read once, when the client is first built, and DoubleCheck keeps that client
            // afterwards.
            this.netApiProvider = DoubleCheck.provider(RestClient_Factory.create(this.netModuleProvider, this.netServiceProvider, this.netRepositoryProvider, this.AudienceWarningThresholdProvider, this.AudienceRetryCountProvider, this.AudienceRetryErrorsProvider, this.AudienceLogLevelProvider, this.AudienceCertificatePinnerProvider, this.AudienceContextProvider));
            // The client-device, command, message, RTC-sync and virtual-key sources all use this
            // one provider, and so does inject(). They therefore share a single RestApi per
            // component.
            this.restApiProvider = DoubleCheck.provider(RepositoryModule_ProvideRestApiFactory.create(repositoryModule, this.netApiProvider));
            this.dataModuleProvider = DoubleCheck.provider(ClientDeviceApiDataSource_Factory.create(this.restApiProvider));
            this.clientDeviceDataRepositoryProvider = DoubleCheck.provider(ClientDeviceDataRepository_Factory.create(this.dataModuleProvider));
            // One RepositoryDatabase per component, shared by the command, message and virtual-key
            // cache implementations built from it below.
            this.RepositoryDatabaseProvider = DoubleCheck.provider(RepositoryModule_ProvideRepositoryDatabaseFactory.create(repositoryModule));
            this.cacheModuleProvider = DoubleCheck.provider(EcuCommandCacheImpl_Factory.create(this.RepositoryDatabaseProvider));
            // The module maps the concrete cache to its interface type. The same pattern repeats
            // for the message and virtual-key caches and for each repository.
            this.cacheDaoProvider = DoubleCheck.provider(RepositoryModule_ProvideEcuCommandCacheFactory.create(repositoryModule, this.cacheModuleProvider));
            this.EcuCommandPrivateDataMapperProvider = DoubleCheck.provider(EcuCommandPrivateDataMapper_Factory.create());
            // This factory takes RestApi first and the cache second; the message and virtual-key
            // sources take the cache first.
            this.ecuCommandDataSourceProvider = DoubleCheck.provider(EcuCommandDataSource_Factory.create(this.restApiProvider, this.cacheDaoProvider, this.EcuCommandPrivateDataMapperProvider));
            this.ecuCommandDataRepositoryProvider = DoubleCheck.provider(EcuCommandDataRepository_Factory.create(this.ecuCommandDataSourceProvider));
            this.ecuCommandRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideEcuCommandRepositoryFactory.create(repositoryModule, this.ecuCommandDataRepositoryProvider));
            this.SharedDeviceCacheDataRepositoryProvider = DoubleCheck.provider(EcuMessageCacheImpl_Factory.create(this.RepositoryDatabaseProvider));
            this.SharedDeviceCacheDataRepositoryProvider2 = DoubleCheck.provider(RepositoryModule_ProvideEcuMessageCacheFactory.create(repositoryModule, this.SharedDeviceCacheDataRepositoryProvider));
            this.DataRepositoryProvider = DoubleCheck.provider(EcuMessageDataSource_Factory.create(this.SharedDeviceCacheDataRepositoryProvider2, this.restApiProvider));
            this.BackendEcuMessageDataRepositoryProvider = DoubleCheck.provider(EcuMessageDataRepository_Factory.create(this.DataRepositoryProvider, this.entityProvider));
            this.EcuMessageRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideEcuMessageRepositoryFactory.create(repositoryModule, this.BackendEcuMessageDataRepositoryProvider));
            this.netModuleProvider2 = DoubleCheck.provider(RtcSyncDataSource_Factory.create(this.restApiProvider));
            this.RtcSyncDataRepositoryProvider = DoubleCheck.provider(RtcSyncDataRepository_Factory.create(this.netModuleProvider2));
            this.RtcSyncRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideRtcSyncRepositoryFactory.create(repositoryModule, this.RtcSyncDataRepositoryProvider));
            this.SharedDeviceDataRepositoryProvider = DoubleCheck.provider(VirtualKeyCacheImpl_Factory.create(this.RepositoryDatabaseProvider));
            this.EcuCommandDataRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideVirtualKeyCacheFactory.create(repositoryModule, this.SharedDeviceDataRepositoryProvider));
            this.netModuleProvider3 = DoubleCheck.provider(VirtualKeyDataSource_Factory.create(this.EcuCommandDataRepositoryProvider, this.restApiProvider));
            this.virtualKeyEntityMapperProvider = DoubleCheck.provider(VirtualKeyEntityMapper_Factory.create());
            this.virtualKeyDetailsEntityMapperProvider = DoubleCheck.provider(VirtualKeyDetailsEntityMapper_Factory.create());
            this.VirtualKeyDataRepositoryProvider = DoubleCheck.provider(VirtualKeyDataRepository_Factory.create(this.netModuleProvider3, this.virtualKeyEntityMapperProvider, this.virtualKeyDetailsEntityMapperProvider));
            this.VirtualKeyRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideVirtualKeyRepositoryFactory.create(repositoryModule, this.VirtualKeyDataRepositoryProvider));
        }

        @Override
        public final void inject(RepositoryFactory repositoryFactory) {
            RepositoryFactory_MembersInjector.injectClientDeviceDataRepository(repositoryFactory, this.clientDeviceDataRepositoryProvider.get());
            RepositoryFactory_MembersInjector.injectEcuCommandRepository(repositoryFactory, this.ecuCommandRepositoryProvider.get());
            RepositoryFactory_MembersInjector.injectEcuMessageRepository(repositoryFactory, this.EcuMessageRepositoryProvider.get());
            RepositoryFactory_MembersInjector.injectRtcSyncRepository(repositoryFactory, this.RtcSyncRepositoryProvider.get());
            RepositoryFactory_MembersInjector.injectVirtualKeyRepository(repositoryFactory, this.VirtualKeyRepositoryProvider.get());
            RepositoryFactory_MembersInjector.injectRestApi(repositoryFactory, this.restApiProvider.get());
        }

        @Override
        public final void injectCommand(RepositoryCommand command) {
            // The context is taken straight from the module on every call, not through a cached
            // provider.
            RepositoryCommand_MembersInjector.injectContext(command, RepositoryModule_ProvideContextFactory.provideContext(this.repositoryModule));
        }
    }

    /**
     * module must be set before build. Passing null to module throws NullPointerException, and
     * calling build without a module throws IllegalStateException. Every build returns a new
     * component with its own cached instances.
     */
    public static final class Builder {
        private RepositoryModule module;

        /**
         * Package-private entry point, used by DefaultComponentFactory. The byte value is ignored.
         */
        Builder(byte b) {
            this();
        }

        private Builder() {
        }

        public final Builder module(RepositoryModule repositoryModule) {
            this.module = Preconditions.checkNotNull(repositoryModule);
            return this;
        }

        public final SharedDeviceComponent build() {
            Preconditions.checkBuilderRequirement(this.module, RepositoryModule.class);
            return new SharedDeviceComponentImpl(this.module, (byte) 0);
        }
    }
}
