package com.solraria.kaas.library.internal.di.component;

import android.content.Context;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.core.repository.CertificatePinner;
import com.solraria.kaas.core.repository.ClientDeviceRepository;
import com.solraria.kaas.core.repository.EcuCommandRepository;
import com.solraria.kaas.core.repository.EcuMessageRepository;
import com.solraria.kaas.core.repository.RepositoryFactory;
import com.solraria.kaas.core.repository.RtcSyncRepository;
import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.repository.net.RestApi;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.core.security.SecurityFactory;
import com.solraria.kaas.library.KAAS;
import com.solraria.kaas.library.KaasMembersInjector;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.bridge.BridgeFactory;
import com.solraria.kaas.library.executor.KaasSessionFactory;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.executor.TaskScheduler;
import com.solraria.kaas.library.executor.TaskSchedulerFactory;
import com.solraria.kaas.library.external.CommandResult;
import com.solraria.kaas.library.interactor.AppLifecycleInteractor;
import com.solraria.kaas.library.interactor.BleCommandInteractorFactory;
import com.solraria.kaas.library.interactor.BleConnectInteractorFactory;
import com.solraria.kaas.library.interactor.BleDisconnectInteractor;
import com.solraria.kaas.library.interactor.BleScanInteractorFactory;
import com.solraria.kaas.library.interactor.BleSessionInteractorFactory;
import com.solraria.kaas.library.interactor.BleStatusInteractorFactory;
import com.solraria.kaas.library.interactor.BridgeInteractor;
import com.solraria.kaas.library.interactor.ConnectionState;
import com.solraria.kaas.library.interactor.ConnectionStateFactory;
import com.solraria.kaas.library.interactor.DeviceRegistration;
import com.solraria.kaas.library.interactor.DeviceRegistrationFactory;
import com.solraria.kaas.library.interactor.DeviceRegistrationMembersInjector;
import com.solraria.kaas.library.interactor.EcuMessageInteractor;
import com.solraria.kaas.library.interactor.KeyInfoInteractor;
import com.solraria.kaas.library.interactor.KeyManagementInteractor;
import com.solraria.kaas.library.interactor.KeySharingInteractor;
import com.solraria.kaas.library.interactor.KeyStatusInteractor;
import com.solraria.kaas.library.interactor.PushCallback;
import com.solraria.kaas.library.interactor.PushCallbackFactory;
import com.solraria.kaas.library.interactor.SecureChannelInteractor;
import com.solraria.kaas.library.interactor.SessionInteractor;
import com.solraria.kaas.library.interactor.SessionManager;
import com.solraria.kaas.library.interactor.UserAccountInteractor;
import com.solraria.kaas.library.interactor.VirtualKeyInteractorFactory;
import com.solraria.kaas.library.interactor.VirtualKeySyncInteractor;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.internal.check.DeviceCheck;
import com.solraria.kaas.library.internal.check.SimulatorCheckFactory;
import com.solraria.kaas.library.internal.check.UserAuthCheckFactory;
import com.solraria.kaas.library.internal.command.CommandExecutor;
import com.solraria.kaas.library.internal.d.a.AppModule;
import com.solraria.kaas.library.internal.di.module.ProvideBleClientFactory;
import com.solraria.kaas.library.internal.di.module.ProvideCertificatePinnerFactory;
import com.solraria.kaas.library.internal.di.module.ProvideClientDeviceRepositoryFactory;
import com.solraria.kaas.library.internal.di.module.ProvideContextFactory;
import com.solraria.kaas.library.internal.di.module.ProvideEcuCommandRepositoryFactory;
import com.solraria.kaas.library.internal.di.module.ProvideEcuMessageRepositoryFactory;
import com.solraria.kaas.library.internal.di.module.ProvideEnabledFactory;
import com.solraria.kaas.library.internal.di.module.ProvideKaasSessionFactory;
import com.solraria.kaas.library.internal.di.module.ProvidePushControllerFactory;
import com.solraria.kaas.library.internal.di.module.ProvideRepositoryConfigFactory;
import com.solraria.kaas.library.internal.di.module.ProvideRepositoryFactoryFactory;
import com.solraria.kaas.library.internal.di.module.ProvideRestApiFactory;
import com.solraria.kaas.library.internal.di.module.ProvideRtcSyncRepositoryFactory;
import com.solraria.kaas.library.internal.di.module.ProvideSecurityConfigFactory;
import com.solraria.kaas.library.internal.di.module.ProvideSecurityControllerFactory;
import com.solraria.kaas.library.internal.di.module.ProvideSimulatorCheckFactory;
import com.solraria.kaas.library.internal.di.module.ProvideTaskExecutorFactory;
import com.solraria.kaas.library.internal.di.module.ProvideUserAuthCheckFactory;
import com.solraria.kaas.library.internal.di.module.ProvideVirtualKeyRepositoryFactory;
import com.solraria.kaas.library.internal.ecu.EcuCommandHandler;
import com.solraria.kaas.library.internal.ecu.EcuMessageHandler;
import com.solraria.kaas.library.internal.ecu.rtc.RtcSynchronizer;
import com.solraria.kaas.library.push.PushController;
import com.solraria.kaas.library.storage.CredentialStore;
import com.solraria.kaas.library.a.CredentialStoreFactory;
import com.solraria.kaas.library.storage.KeyStorage;
import com.solraria.kaas.library.storage.KeyStorageFactory;
import com.solraria.kaas.library.storage.LocalStorage;
import com.external.bridge.core.api.Bridge;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.Single;

import javax.inject.Provider;

/**
 * Builds the object graph from an AppModule and also serves as a CommandExecutor.
 */
public final class DaggerKaasComponent implements CommandExecutor{
    public static Builder builder() {
        return new Builder();
    }

    // Every command is reported as successful without being sent.
    @Override
    public Single<CommandResult> execute(int i, byte[] bytes) {
        return Single.just(CommandResult.SUCCESSFUL);
    }

    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        /**
         * @param appModule application module
         * @return Builder self
         */
        public Builder appModule(AppModule appModule) {
            // Null is rejected here, at the call, rather than later in build(); calling this again
            // replaces the module.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * Throws IllegalStateException when appModule was never set, so a component always has a
         * module.
         */
        public KaasComponent build() {
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            return new KaasComponentImpl(appModule);
        }
    }

    /**
     * Each provider field is wrapped in DoubleCheck, so it yields one shared instance per
     * KaasComponentImpl. A second build() creates a second, separate set of singletons.
     */
    static final class KaasComponentImpl implements KaasComponent {
        private final AppModule appModule;
        private final KaasComponentImpl self = this;
        private Provider<KeyStorage> keyStore;
        private Provider<Context> contextProvider;
        private Provider<CredentialStore> credentialProvider;
        private Provider<TaskExecutor> taskExecutorProvider;
        private Provider<KaasSession> sessionProvider;
        private Provider<KaasSession> secondarySessionProvider;
        private Provider<PushController> pushControllerProvider;
        private Provider<SecurityFactory.Config> securityConfigProvider;
        private Provider<SecurityController> securityControllerProvider;
        private Provider<CertificatePinner> certificatePinnerProvider;
        private Provider<RepositoryFactory.Config> repositoryConfigProvider;
        private Provider<RepositoryFactory> repositoryFactoryProvider;
        private Provider<RestApi> restApiProvider;
        private Provider<ClientDeviceRepository> clientDeviceRepositoryProvider;
        private Provider<VirtualKeyRepository> virtualKeyRepositoryProvider;
        private Provider<EcuMessageRepository> ecuMessageRepositoryProvider;
        private Provider<EcuCommandRepository> ecuCommandRepositoryProvider;
        private Provider<KaasBleClient> bleClientProvider;
        private Provider<RtcSyncRepository> rtcSyncRepositoryProvider;
        private Provider<Bridge> bridgeProvider;
        private Provider<DeviceCheck> simulatorHelperProvider;
        private Provider<TaskScheduler> taskProvider;
        private Provider<DeviceCheck> userAuthHelperProvider;

        /**
         * Order matters. Each provider is created after every provider it receives, because the
         * field is read at this point. A field passed before its assignment would be captured as
         * null and fail only on the first get(). The factories are lazy, so nothing is built until
         * first use.
         */
        private KaasComponentImpl(AppModule appModule) {
            this.appModule = appModule;

            // Context comes first. KeyStorage and CredentialStore below both depend on it.
            this.contextProvider = DoubleCheck.provider(ProvideContextFactory.create(appModule));
            this.keyStore = DoubleCheck.provider(KeyStorageFactory.create(this.contextProvider));
            this.credentialProvider = DoubleCheck.provider(CredentialStoreFactory.create(this.contextProvider));
            this.taskProvider = DoubleCheck.provider(TaskSchedulerFactory.create());
            this.taskExecutorProvider = DoubleCheck.provider(ProvideTaskExecutorFactory.create(appModule, this.taskProvider));
            this.sessionProvider = DoubleCheck.provider(KaasSessionFactory.create());
            // Everything injected below receives this wrapped session, not sessionProvider
            // directly. It is built from sessionProvider through the module, so both still resolve
            // to the same underlying singleton chain.
            this.secondarySessionProvider = DoubleCheck.provider(ProvideKaasSessionFactory.create(appModule, this.sessionProvider));
            this.pushControllerProvider = DoubleCheck.provider(ProvidePushControllerFactory.create(appModule));
            this.securityConfigProvider = DoubleCheck.provider(ProvideSecurityConfigFactory.create(appModule));
            this.securityControllerProvider = DoubleCheck.provider(ProvideSecurityControllerFactory.create(appModule, this.securityConfigProvider));
            this.certificatePinnerProvider = DoubleCheck.provider(ProvideCertificatePinnerFactory.create(appModule));
            // The certificate pinner feeds the repository config. Every repository and RestApi
            // below therefore goes through this one pinned RepositoryFactory.
            this.repositoryConfigProvider = DoubleCheck.provider(ProvideRepositoryConfigFactory.create(appModule, this.certificatePinnerProvider));
            this.repositoryFactoryProvider = DoubleCheck.provider(ProvideRepositoryFactoryFactory.create(appModule, this.repositoryConfigProvider));
            this.restApiProvider = DoubleCheck.provider(ProvideRestApiFactory.create(appModule, this.repositoryFactoryProvider));
            this.clientDeviceRepositoryProvider = DoubleCheck.provider(ProvideClientDeviceRepositoryFactory.create(appModule, this.repositoryFactoryProvider));
            this.virtualKeyRepositoryProvider = DoubleCheck.provider(ProvideVirtualKeyRepositoryFactory.create(appModule, this.repositoryFactoryProvider));
            this.ecuMessageRepositoryProvider = DoubleCheck.provider(ProvideEcuMessageRepositoryFactory.create(appModule, this.repositoryFactoryProvider));
            this.ecuCommandRepositoryProvider = DoubleCheck.provider(ProvideEcuCommandRepositoryFactory.create(appModule, this.repositoryFactoryProvider));
            this.bleClientProvider = DoubleCheck.provider(ProvideBleClientFactory.create(appModule));
            this.rtcSyncRepositoryProvider = DoubleCheck.provider(ProvideRtcSyncRepositoryFactory.create(appModule, this.repositoryFactoryProvider));
            this.bridgeProvider = DoubleCheck.provider(BridgeFactory.create());
            // The module receives the default check factory and may return it or replace it. The
            // result is cached like the others.
            this.simulatorHelperProvider = DoubleCheck.provider(ProvideSimulatorCheckFactory.create(appModule, SimulatorCheckFactory.create()));
            this.userAuthHelperProvider = DoubleCheck.provider(ProvideUserAuthCheckFactory.create(appModule, UserAuthCheckFactory.create()));
        }

        @Override
        public RestApi restApi() {
            return restApiProvider.get();
        }

        /**
         * Not cached: the module is asked again on every call, so the value can change over the
         * component's lifetime.
         */
        @Override
        public boolean isEnabled() {
            return ProvideEnabledFactory.provideEnabled(appModule);
        }

        @Override
        public KaasBleClient bleClient() {
            return bleClientProvider.get();
        }

        @Override
        public void inject(KAAS kaas) {
            injectKAAS(kaas);
        }

        /**
         * Unscoped: every call builds a new SessionManager with its own ConnectionState. Only its
         * dependencies are shared singletons.
         */
        private SessionManager createSessionManager() {
            return new SessionManager(taskExecutorProvider.get(), secondarySessionProvider.get(), securityControllerProvider.get(), virtualKeyRepositoryProvider.get(), keyStore.get(), credentialProvider.get(), ecuMessageRepositoryProvider.get(), ecuCommandRepositoryProvider.get(), createState());
        }

        /**
         * Unscoped. Each call yields a new ConnectionState and a new SelectedVirtualKeyProvider.
         * Both wrap the shared KeyStorage and VirtualKeyRepository.
         */
        private ConnectionState createState() {
            return ConnectionStateFactory.newInstance(taskExecutorProvider.get(), secondarySessionProvider.get(), keyStore.get(), bleClientProvider.get(), new SelectedVirtualKeyProvider(keyStore.get(), virtualKeyRepositoryProvider.get()));
        }

        private PushCallback createCallback() {
            return PushCallbackFactory.newInstance(taskExecutorProvider.get(), secondarySessionProvider.get(), pushControllerProvider.get(), securityControllerProvider.get());
        }

        private KAAS injectKAAS(KAAS instance) {
            KaasMembersInjector.injectKeyStorage(instance, keyStore.get());
            KaasMembersInjector.injectCredentialStore(instance, credentialProvider.get());
            KaasMembersInjector.injectPushCallback(instance, createCallback());
            KaasMembersInjector.injectUserAccountInteractor(instance, new UserAccountInteractor(taskExecutorProvider.get(), secondarySessionProvider.get(), securityControllerProvider.get(), keyStore.get(), credentialProvider.get(), restApiProvider.get(), contextProvider.get()));
            KaasMembersInjector.injectSessionManager(instance, createSessionManager());
            KaasMembersInjector.injectVirtualKeyInteractor(instance, VirtualKeyInteractorFactory.newInstance(taskExecutorProvider.get(), secondarySessionProvider.get(), keyStore.get(), bleClientProvider.get(), virtualKeyRepositoryProvider.get(), new SelectedVirtualKeyProvider(keyStore.get(), virtualKeyRepositoryProvider.get()), new RtcSynchronizer(contextProvider.get(), rtcSyncRepositoryProvider.get(), keyStore.get()), securityControllerProvider.get(), new EcuMessageHandler(ecuMessageRepositoryProvider.get()), new EcuCommandHandler(ecuCommandRepositoryProvider.get()), new LocalStorage(contextProvider.get())));
            KaasMembersInjector.injectBleConnectInteractor(instance, BleConnectInteractorFactory.newInstance(taskExecutorProvider.get(), secondarySessionProvider.get(), keyStore.get(), bleClientProvider.get(), new SelectedVirtualKeyProvider(keyStore.get(), virtualKeyRepositoryProvider.get())));
            KaasMembersInjector.injectKeyStatusInteractor(instance, new KeyStatusInteractor(taskExecutorProvider.get(), secondarySessionProvider.get(), keyStore.get(), new SelectedVirtualKeyProvider(keyStore.get(), virtualKeyRepositoryProvider.get()), bleClientProvider.get()));
            KaasMembersInjector.injectKeyInfoInteractor(instance, new KeyInfoInteractor(taskExecutorProvider.get(), secondarySessionProvider.get(), keyStore.get(), new SelectedVirtualKeyProvider(keyStore.get(), virtualKeyRepositoryProvider.get()), bleClientProvider.get()));
            KaasMembersInjector.injectEcuMessageInteractor(instance, new EcuMessageInteractor(taskExecutorProvider.get(), secondarySessionProvider.get(), securityControllerProvider.get(), keyStore.get(), bridgeProvider.get(), virtualKeyRepositoryProvider.get(), ecuMessageRepositoryProvider.get(), createSessionManager(), new SelectedVirtualKeyProvider(keyStore.get(), virtualKeyRepositoryProvider.get()), bleClientProvider.get()));
            KaasMembersInjector.injectBridgeInteractor(instance, new BridgeInteractor(taskExecutorProvider.get(), secondarySessionProvider.get(), keyStore.get(), bridgeProvider.get(), new SelectedVirtualKeyProvider(keyStore.get(), virtualKeyRepositoryProvider.get())));
            KaasMembersInjector.injectVirtualKeySyncInteractor(instance, new VirtualKeySyncInteractor(taskExecutorProvider.get(), secondarySessionProvider.get(), keyStore.get(), bridgeProvider.get(), virtualKeyRepositoryProvider.get(), createState()));
            KaasMembersInjector.injectSecureChannelInteractor(instance, new SecureChannelInteractor(taskExecutorProvider.get(), secondarySessionProvider.get(), keyStore.get(), new SelectedVirtualKeyProvider(keyStore.get(), virtualKeyRepositoryProvider.get()), securityControllerProvider.get(), bleClientProvider.get()));

            KaasMembersInjector.injectKeySharingInteractor(instance, new KeySharingInteractor(taskExecutorProvider.get(), secondarySessionProvider.get(), keyStore.get(), bridgeProvider.get(), virtualKeyRepositoryProvider.get(), createSessionManager()));
            KaasMembersInjector.injectKeyManagementInteractor(instance, new KeyManagementInteractor(taskExecutorProvider.get(), secondarySessionProvider.get(), keyStore.get(), virtualKeyRepositoryProvider.get(), createSessionManager(), new LocalStorage(contextProvider.get())));
            KaasMembersInjector.injectSessionInteractor(instance, new SessionInteractor(taskExecutorProvider.get(), secondarySessionProvider.get(), keyStore.get(), bridgeProvider.get(), virtualKeyRepositoryProvider.get(), createSessionManager()));
            // The four BLE interactors from here on are the only ones that receive the simulator
            // and user-auth checks.
            KaasMembersInjector.injectBleScanInteractor(instance, BleScanInteractorFactory.newInstance(taskExecutorProvider.get(), secondarySessionProvider.get(), bleClientProvider.get(), new SelectedVirtualKeyProvider(keyStore.get(), virtualKeyRepositoryProvider.get()), simulatorHelperProvider.get(), userAuthHelperProvider.get()));
            KaasMembersInjector.injectBleCommandInteractor(instance, BleCommandInteractorFactory.newInstance(taskExecutorProvider.get(), secondarySessionProvider.get(), keyStore.get(), bleClientProvider.get(), new SelectedVirtualKeyProvider(keyStore.get(), virtualKeyRepositoryProvider.get()), simulatorHelperProvider.get(), userAuthHelperProvider.get()));
            KaasMembersInjector.injectBleStatusInteractor(instance, BleStatusInteractorFactory.newInstance(taskExecutorProvider.get(), secondarySessionProvider.get(), keyStore.get(), bleClientProvider.get(), new SelectedVirtualKeyProvider(keyStore.get(), virtualKeyRepositoryProvider.get()), simulatorHelperProvider.get(), userAuthHelperProvider.get()));
            KaasMembersInjector.injectBleSessionInteractor(instance, BleSessionInteractorFactory.newInstance(taskExecutorProvider.get(), secondarySessionProvider.get(), keyStore.get(), bleClientProvider.get(), new SelectedVirtualKeyProvider(keyStore.get(), virtualKeyRepositoryProvider.get()), simulatorHelperProvider.get(), userAuthHelperProvider.get()));
            KaasMembersInjector.injectAppLifecycleInteractor(instance, new AppLifecycleInteractor(taskExecutorProvider.get(), secondarySessionProvider.get(), createSessionManager(), createCallback()));
            KaasMembersInjector.injectBleDisconnectInteractor(instance, new BleDisconnectInteractor(taskExecutorProvider.get(), secondarySessionProvider.get(), keyStore.get(), bleClientProvider.get()));
            KaasMembersInjector.injectConnectionState(instance, createState());
            DeviceRegistration kaas = DeviceRegistrationFactory.newInstance(taskExecutorProvider.get(), secondarySessionProvider.get());
            DeviceRegistrationMembersInjector.injectClientDeviceRepository(kaas, clientDeviceRepositoryProvider.get());
            KaasMembersInjector.injectDeviceRegistration(instance, kaas);
            // The same object that was passed in is returned, now populated.
            return instance;
        }
    }
}
