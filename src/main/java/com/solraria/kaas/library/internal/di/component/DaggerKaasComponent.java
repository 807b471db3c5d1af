/*
 * Assembles the object graph behind the KAAS library from a single AppModule. The Builder only
 * collects the module and hands it to KaasComponentImpl, whose constructor wires each shared
 * dependency as a lazily created, cached DoubleCheck provider, in dependency order. The accessor
 * methods return those cached instances. inject fills a KAAS object with newly built use cases
 * that all share the same cached stores, repositories, executor, session and BLE client. Private
 * helpers build the unscoped CloseSession, DisconnectVehicle and RequestTokenSession collaborators
 * that several use cases need.
 */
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
import com.solraria.kaas.library.a.CredentialStore;
import com.solraria.kaas.library.a.CredentialStoreFactory;
import com.solraria.kaas.library.a.SessionStore;
import com.solraria.kaas.library.a.SessionStoreFactory;
import com.solraria.kaas.library.a.VirtualKeyStore;
import com.solraria.kaas.library.c.CloseSession;
import com.solraria.kaas.library.c.ConnectVehicleSessionFactory;
import com.solraria.kaas.library.c.DisconnectVehicle;
import com.solraria.kaas.library.c.RequestTokenSession;
import com.solraria.kaas.library.c.RequestTokenSessionFactory;
import com.solraria.kaas.library.component.ExternalComponentFactory;
import com.solraria.kaas.library.d.KaasSessionFactory;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.d.TaskExecutorFactory;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.internal.a.SynthesisServiceFactory;
import com.solraria.kaas.library.internal.a.UnsupportedSynthesizerFactory;
import com.solraria.kaas.library.internal.c.d.DefaultTimeSyncService;
import com.solraria.kaas.library.settings.SettingsStore;
import com.solraria.kaas.library.internal.d.a.AppModule;
import com.solraria.kaas.library.internal.d.a.CertificatePinnerFactory;
import com.solraria.kaas.library.internal.d.a.ClientDeviceRepositoryFactory;
import com.solraria.kaas.library.internal.d.a.ContextFactory;
import com.solraria.kaas.library.internal.d.a.EcuCommandRepositoryFactory;
import com.solraria.kaas.library.internal.d.a.EcuMessageRepositoryFactory;
import com.solraria.kaas.library.internal.d.a.KaasBleClientFactory;
import com.solraria.kaas.library.internal.d.a.MouseVehicleDataControllerFactory;
import com.solraria.kaas.library.internal.d.a.PushControllerFactory;
import com.solraria.kaas.library.internal.d.a.RabbitVehicleDataControllerFactory;
import com.solraria.kaas.library.internal.d.a.RepositoryConfigFactory;
import com.solraria.kaas.library.internal.d.a.RepositoryFactoryProvider;
import com.solraria.kaas.library.internal.d.a.RestApiFactory;
import com.solraria.kaas.library.internal.d.a.RtcSyncRepositoryFactory;
import com.solraria.kaas.library.internal.d.a.SecurityConfigFactory;
import com.solraria.kaas.library.internal.d.a.SecurityControllerFactory;
import com.solraria.kaas.library.internal.d.a.UserAuthenticationEnabledFactory;
import com.solraria.kaas.library.internal.d.a.VirtualKeyRepositoryFactory;
import com.solraria.kaas.library.internal.ecu.EcuCommandSyncer;
import com.solraria.kaas.library.internal.ecu.EcuMessageSender;
import com.solraria.kaas.library.internal.injection.component.KaasLibraryComponent;
import com.solraria.kaas.library.internal.vehicledata.VehicleDataController;
import com.solraria.kaas.library.push.PushController;
import com.solraria.kaas.library.request.KaasClientDeviceInjector;
import com.solraria.kaas.library.task.DefaultTaskExecutor;
import com.solraria.kaas.library.request.VirtualKeyBleRequestFactory;
import com.solraria.kaas.library.usecase.BluetoothStateChangedUseCase;
import com.solraria.kaas.library.usecase.CloseSessionUseCase;
import com.solraria.kaas.library.usecase.ConnectVehicleSession_Factory;
import com.solraria.kaas.library.usecase.ConnectionStateChangedUseCase;
import com.solraria.kaas.library.usecase.ConnectionStateUseCase;
import com.solraria.kaas.library.usecase.CreateSessionRequestTokenUseCase;
import com.solraria.kaas.library.usecase.CreateVirtualKeyUseCase;
import com.solraria.kaas.library.usecase.DisconnectVehicleUseCase;
import com.solraria.kaas.library.usecase.DiscoverVehicleDataUseCase;
import com.solraria.kaas.library.usecase.GetSelectedVirtualKeyUseCase;
import com.solraria.kaas.library.usecase.GetSessionRequestTokenUseCase;
import com.solraria.kaas.library.usecase.GetVirtualKeysUseCase;
import com.solraria.kaas.library.usecase.OpenSessionUseCase;
import com.solraria.kaas.library.usecase.ReadRawVehicleDataUseCase;
import com.solraria.kaas.library.usecase.RevokeVirtualKeyUseCase;
import com.solraria.kaas.library.usecase.ScanVehicleUseCase;
import com.solraria.kaas.library.usecase.SelectVirtualKeyUseCase;
import com.solraria.kaas.library.usecase.SendCommandUseCase;
import com.solraria.kaas.library.usecase.UpdateClientDeviceUseCase;
import com.solraria.kaas.library.usecase.UpdateVirtualKeyUseCase;
import com.solraria.kaas.library.usecase.VehicleDataChangedUseCase;
import com.e.e.b.a.VirtualKeyMapper;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the object graph from an AppModule.
 */
public final class DaggerKaasComponent {
    /**
     * Entry point: returns a fresh Builder, and appModule must be set on it before build is
     * called.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Stays null until appModule(...) is called, and build rejects a builder where it is still
         * null.
         */
        private AppModule appModule;

        private Builder() {
        }

        /**
         * @param appModule application module
         * @return Builder self
         */
        public Builder appModule(AppModule appModule) {
            // checkNotNull throws NullPointerException on a null module, so null never reaches the
            // field; a second call replaces the module stored earlier.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public KaasComponent build() {
            // Throws IllegalStateException naming AppModule when appModule was never set, so a
            // graph is never built without its module.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            return new KaasComponentImpl(appModule);
        }
    }

    /**
     * Holds one cached provider per shared dependency. Every provider field is assigned only in
     * the constructor, so the instances it returns are shared by all accessors and by every inject
     * call on this component.
     */
    static final class KaasComponentImpl implements KaasLibraryComponent {
        private final AppModule appModule;
        private final KaasComponentImpl self = this;
        private Provider<SessionStore> sessionStoreProvider;
        private Provider<Context> contextProvider;
        private Provider<CredentialStore> credentialProvider;
        private Provider<TaskExecutor> taskExecutorProvider;
        private Provider<KaasSession> sessionProvider;
        /**
         * sessionProvider holds the default KaasSession and is only handed to the module's session
         * factory. Every use case and helper receives secondarySessionProvider instead.
         */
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
        private Provider<VirtualKeyMapper> virtualKeyMapperProvider;
        private Provider<VehicleDataController> rabbitVehicleDataControllerProvider;
        /**
         * Default executor passed to the module's executor factory; consumers only ever receive
         * taskExecutorProvider.
         */
        private Provider<DefaultTaskExecutor> defaultTaskExecutorProvider;
        private Provider<VehicleDataController> mouseVehicleDataControllerProvider;

        private KaasComponentImpl(AppModule appModule) {
            this.appModule = appModule;

            // Context comes first. SessionStore and CredentialStore below both depend on it.
            this.contextProvider = DoubleCheck.provider(ContextFactory.create(appModule));
            this.sessionStoreProvider = DoubleCheck.provider(SessionStoreFactory.create(this.contextProvider));
            this.credentialProvider = DoubleCheck.provider(CredentialStoreFactory.create(this.contextProvider));
            // Each factory receives the field's value at the moment of the call. A provider must
            // therefore be assigned above every line that passes it on, or that factory would be
            // handed a null provider.
            this.defaultTaskExecutorProvider = DoubleCheck.provider(TaskExecutorFactory.getInstance());
            // Fully qualified because its simple name clashes with the imported
            // com.solraria.kaas.library.d.TaskExecutorFactory. It receives the module together
            // with the default executor provider.
            this.taskExecutorProvider = DoubleCheck.provider(com.solraria.kaas.library.internal.d.a.TaskExecutorFactory.create(appModule, this.defaultTaskExecutorProvider));
            this.sessionProvider = DoubleCheck.provider(KaasSessionFactory.getInstance());
            // Fully qualified for the same reason: the simple name clashes with the imported
            // com.solraria.kaas.library.d.KaasSessionFactory.
            this.secondarySessionProvider = DoubleCheck.provider(com.solraria.kaas.library.internal.d.a.KaasSessionFactory.create(appModule, this.sessionProvider));
            this.pushControllerProvider = DoubleCheck.provider(PushControllerFactory.create(appModule));
            this.securityConfigProvider = DoubleCheck.provider(SecurityConfigFactory.create(appModule));
            // The controller takes the cached config provider, so the config is built at most once
            // however often the controller's factory reads it.
            this.securityControllerProvider = DoubleCheck.provider(SecurityControllerFactory.create(appModule, this.securityConfigProvider));
            this.certificatePinnerProvider = DoubleCheck.provider(CertificatePinnerFactory.create(appModule));
            // Chain: the certificate pinner feeds the repository config, which feeds the
            // RepositoryFactory. The REST API and the five repositories below all take that one
            // cached RepositoryFactory and so share a single configuration.
            this.repositoryConfigProvider = DoubleCheck.provider(RepositoryConfigFactory.create(appModule, this.certificatePinnerProvider));
            this.repositoryFactoryProvider = DoubleCheck.provider(RepositoryFactoryProvider.create(appModule, this.repositoryConfigProvider));
            this.restApiProvider = DoubleCheck.provider(RestApiFactory.create(appModule, this.repositoryFactoryProvider));
            this.clientDeviceRepositoryProvider = DoubleCheck.provider(ClientDeviceRepositoryFactory.create(appModule, this.repositoryFactoryProvider));
            this.virtualKeyRepositoryProvider = DoubleCheck.provider(VirtualKeyRepositoryFactory.create(appModule, this.repositoryFactoryProvider));
            this.ecuMessageRepositoryProvider = DoubleCheck.provider(EcuMessageRepositoryFactory.create(appModule, this.repositoryFactoryProvider));
            this.ecuCommandRepositoryProvider = DoubleCheck.provider(EcuCommandRepositoryFactory.create(appModule, this.repositoryFactoryProvider));
            this.bleClientProvider = DoubleCheck.provider(KaasBleClientFactory.create(appModule));
            this.rtcSyncRepositoryProvider = DoubleCheck.provider(RtcSyncRepositoryFactory.create(appModule, this.repositoryFactoryProvider));
            this.virtualKeyMapperProvider = DoubleCheck.provider(ExternalComponentFactory.getInstance());
            // The module receives the default controller factory and may return it or replace it.
            // The result is cached like the others.
            this.rabbitVehicleDataControllerProvider = DoubleCheck.provider(RabbitVehicleDataControllerFactory.create(appModule, SynthesisServiceFactory.getInstance()));
            // Same pattern as the Rabbit controller above, but the default handed to the module
            // comes from UnsupportedSynthesizerFactory.
            this.mouseVehicleDataControllerProvider = DoubleCheck.provider(MouseVehicleDataControllerFactory.create(appModule, UnsupportedSynthesizerFactory.getInstance()));
        }

        @Override
        public RestApi restApi() {
            // Returns the cached RestApi. The first call triggers creation of the pinner, the
            // config and the RepositoryFactory it depends on.
            return restApiProvider.get();
        }

        @Override
        public boolean userAuthenticationEnabled() {
            // Not cached: the module factory runs again on every call, so the result is whatever
            // the module returns at that moment.
            return UserAuthenticationEnabledFactory.create(appModule);
        }

        @Override
        public KaasBleClient bleClient() {
            // Returns the same cached KaasBleClient that inject passes to the scan, connection,
            // command and vehicle-data use cases.
            return bleClientProvider.get();
        }

        @Override
        public void inject(KAAS kaas) {
            // Calling this twice builds a second full set of use cases, while the cached
            // singletons behind them stay shared.
            injectKAAS(kaas);
        }

        /**
         * Unscoped: every call builds a new CloseSession with its own DisconnectVehicle. Only its
         * dependencies are shared singletons.
         */
        private CloseSession createCloseSession() {
            // Receives the same dependencies, in the same order, as the CloseSessionUseCase that
            // injectKAAS builds.
            return new CloseSession(taskExecutorProvider.get(), secondarySessionProvider.get(), securityControllerProvider.get(), virtualKeyRepositoryProvider.get(), sessionStoreProvider.get(), credentialProvider.get(), ecuMessageRepositoryProvider.get(), ecuCommandRepositoryProvider.get(), createDisconnectVehicle());
        }

        /**
         * Unscoped. Each call yields a new DisconnectVehicle and a new SelectedVirtualKeyProvider.
         * Both wrap the shared SessionStore and VirtualKeyRepository.
         */
        private DisconnectVehicle createDisconnectVehicle() {
            // The DisconnectVehicle comes from VirtualKeyBleRequestFactory.newInstance, not from a
            // constructor. This is its only creation point, and it is called by createCloseSession
            // and by the CloseSessionUseCase and SelectVirtualKeyUseCase wiring.
            return VirtualKeyBleRequestFactory.newInstance(taskExecutorProvider.get(), secondarySessionProvider.get(), sessionStoreProvider.get(), bleClientProvider.get(), new SelectedVirtualKeyProvider(sessionStoreProvider.get(), virtualKeyRepositoryProvider.get()));
        }

        private RequestTokenSession createRequestTokenSession() {
            // Unscoped like the other helpers. Only CreateSessionRequestTokenUseCase uses it, and
            // it takes the same four dependencies as GetSessionRequestTokenUseCase.
            return RequestTokenSessionFactory.newInstance(taskExecutorProvider.get(), secondarySessionProvider.get(), pushControllerProvider.get(), securityControllerProvider.get());
        }

        /**
         * Sets each KAAS member through KaasMembersInjector and returns the same instance it was
         * given. Only the DoubleCheck providers return shared objects, so helpers such as
         * SelectedVirtualKeyProvider, VirtualKeyStore and CloseSession are built once for each use
         * case that takes them.
         */
        private KAAS injectKAAS(KAAS instance) {
            // Both stores are the same cached objects that the use cases set below receive.
            KaasMembersInjector.setKaasPreferences(instance, sessionStoreProvider.get());
            KaasMembersInjector.setSensitivePreferences(instance, credentialProvider.get());
            KaasMembersInjector.setGetSessionRequestTokenUseCase(instance, new GetSessionRequestTokenUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), pushControllerProvider.get(), securityControllerProvider.get()));
            KaasMembersInjector.setOpenSession(instance, new OpenSessionUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), securityControllerProvider.get(), sessionStoreProvider.get(), credentialProvider.get(), restApiProvider.get(), contextProvider.get()));
            KaasMembersInjector.setCloseSession(instance, new CloseSessionUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), securityControllerProvider.get(), virtualKeyRepositoryProvider.get(), sessionStoreProvider.get(), credentialProvider.get(), ecuMessageRepositoryProvider.get(), ecuCommandRepositoryProvider.get(), createDisconnectVehicle()));
            // The connect use case gets the most collaborators. They include a
            // DefaultTimeSyncService over a SettingsStore that wraps the shared SessionStore, plus
            // new EcuMessageSender, EcuCommandSyncer and VirtualKeyStore wrappers around the
            // shared repositories and Context.
            KaasMembersInjector.setConnectVehicle(instance, ConnectVehicleSessionFactory.create(taskExecutorProvider.get(), secondarySessionProvider.get(), sessionStoreProvider.get(), bleClientProvider.get(), virtualKeyRepositoryProvider.get(), new SelectedVirtualKeyProvider(sessionStoreProvider.get(), virtualKeyRepositoryProvider.get()), new DefaultTimeSyncService(contextProvider.get(), rtcSyncRepositoryProvider.get(), new SettingsStore(sessionStoreProvider.get())), securityControllerProvider.get(), new EcuMessageSender(ecuMessageRepositoryProvider.get()), new EcuCommandSyncer(ecuCommandRepositoryProvider.get()), new VirtualKeyStore(contextProvider.get())));
            KaasMembersInjector.setScanVehicle(instance, new ScanVehicleUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), sessionStoreProvider.get(), bleClientProvider.get(), new SelectedVirtualKeyProvider(sessionStoreProvider.get(), virtualKeyRepositoryProvider.get())));
            KaasMembersInjector.setConnectionStateChanged(instance, new ConnectionStateChangedUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), sessionStoreProvider.get(), new SelectedVirtualKeyProvider(sessionStoreProvider.get(), virtualKeyRepositoryProvider.get()), bleClientProvider.get()));
            KaasMembersInjector.setConnectionState(instance, new ConnectionStateUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), sessionStoreProvider.get(), new SelectedVirtualKeyProvider(sessionStoreProvider.get(), virtualKeyRepositoryProvider.get()), bleClientProvider.get()));
            // The first of five createCloseSession calls in this method. Each call yields a
            // separate CloseSession with its own DisconnectVehicle.
            KaasMembersInjector.setGetVirtualKeys(instance, new GetVirtualKeysUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), securityControllerProvider.get(), sessionStoreProvider.get(), virtualKeyMapperProvider.get(), virtualKeyRepositoryProvider.get(), ecuMessageRepositoryProvider.get(), createCloseSession(), new SelectedVirtualKeyProvider(sessionStoreProvider.get(), virtualKeyRepositoryProvider.get()), bleClientProvider.get()));
            KaasMembersInjector.setGetSelectedVirtualKey(instance, new GetSelectedVirtualKeyUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), sessionStoreProvider.get(), virtualKeyMapperProvider.get(), new SelectedVirtualKeyProvider(sessionStoreProvider.get(), virtualKeyRepositoryProvider.get())));
            // Gets its own new DisconnectVehicle in place of a SelectedVirtualKeyProvider.
            KaasMembersInjector.setSelectVirtualKey(instance, new SelectVirtualKeyUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), sessionStoreProvider.get(), virtualKeyMapperProvider.get(), virtualKeyRepositoryProvider.get(), createDisconnectVehicle()));
            KaasMembersInjector.setSendCommand(instance, new SendCommandUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), sessionStoreProvider.get(), new SelectedVirtualKeyProvider(sessionStoreProvider.get(), virtualKeyRepositoryProvider.get()), securityControllerProvider.get(), bleClientProvider.get()));

            KaasMembersInjector.setCreateVirtualKey(instance, new CreateVirtualKeyUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), sessionStoreProvider.get(), virtualKeyMapperProvider.get(), virtualKeyRepositoryProvider.get(), createCloseSession()));
            // Receives its own VirtualKeyStore, separate from the one built for the connect use
            // case, though both wrap the same cached Context.
            KaasMembersInjector.setRevokeVirtualKey(instance, new RevokeVirtualKeyUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), sessionStoreProvider.get(), virtualKeyRepositoryProvider.get(), createCloseSession(), new VirtualKeyStore(contextProvider.get())));
            KaasMembersInjector.setUpdateVirtualKey(instance, new UpdateVirtualKeyUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), sessionStoreProvider.get(), virtualKeyMapperProvider.get(), virtualKeyRepositoryProvider.get(), createCloseSession()));
            // The four vehicle-data use cases from here on are the only ones that receive the
            // Rabbit and Mouse vehicle data controllers.
            KaasMembersInjector.setReadRawVehicleData(instance, new ReadRawVehicleDataUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), bleClientProvider.get(), new SelectedVirtualKeyProvider(sessionStoreProvider.get(), virtualKeyRepositoryProvider.get()), rabbitVehicleDataControllerProvider.get(), mouseVehicleDataControllerProvider.get()));
            // Built through ConnectVehicleSession_Factory.newInstance with the same seven
            // arguments, in the same order, as the discover and changed use cases below.
            KaasMembersInjector.setGetVehicleData(instance, ConnectVehicleSession_Factory.newInstance(taskExecutorProvider.get(), secondarySessionProvider.get(), sessionStoreProvider.get(), bleClientProvider.get(), new SelectedVirtualKeyProvider(sessionStoreProvider.get(), virtualKeyRepositoryProvider.get()), rabbitVehicleDataControllerProvider.get(), mouseVehicleDataControllerProvider.get()));
            KaasMembersInjector.setDiscoverVehicleData(instance, new DiscoverVehicleDataUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), sessionStoreProvider.get(), bleClientProvider.get(), new SelectedVirtualKeyProvider(sessionStoreProvider.get(), virtualKeyRepositoryProvider.get()), rabbitVehicleDataControllerProvider.get(), mouseVehicleDataControllerProvider.get()));
            KaasMembersInjector.setVehicleDataChanged(instance, new VehicleDataChangedUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), sessionStoreProvider.get(), bleClientProvider.get(), new SelectedVirtualKeyProvider(sessionStoreProvider.get(), virtualKeyRepositoryProvider.get()), rabbitVehicleDataControllerProvider.get(), mouseVehicleDataControllerProvider.get()));
            // Receives both a CloseSession and a RequestTokenSession, each newly built by the
            // helpers above.
            KaasMembersInjector.setCreateSessionRequestToken(instance, new CreateSessionRequestTokenUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), createCloseSession(), createRequestTokenSession()));
            // The only use case given the BLE client here that gets no SelectedVirtualKeyProvider.
            KaasMembersInjector.setBluetoothStateChanged(instance, new BluetoothStateChangedUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), sessionStoreProvider.get(), bleClientProvider.get()));
            KaasMembersInjector.setDisconnectVehicle(instance, new DisconnectVehicleUseCase(taskExecutorProvider.get(), secondarySessionProvider.get(), sessionStoreProvider.get(), bleClientProvider.get(), new SelectedVirtualKeyProvider(sessionStoreProvider.get(), virtualKeyRepositoryProvider.get())));
            // The repository is set through KaasClientDeviceInjector after construction, not
            // through the constructor. That has to happen before the use case is handed to KAAS,
            // so KAAS never holds it without its repository.
            UpdateClientDeviceUseCase updateClientDevice = new UpdateClientDeviceUseCase(taskExecutorProvider.get(), secondarySessionProvider.get());
            KaasClientDeviceInjector.injectClientDeviceRepository(updateClientDevice, clientDeviceRepositoryProvider.get());
            KaasMembersInjector.setUpdateClientDevice(instance, updateClientDevice);
            return instance;
        }
    }
}
