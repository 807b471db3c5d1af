/*
 * Dagger module that builds the library's app-wide objects from three values given to its
 * constructor: the Application, a PushController and a user-authentication flag. The network side
 * is a chain. certificatePinner() feeds repositoryConfig(), whose config repositoryFactory() uses
 * to initialise the shared RepositoryFactory, and every repository binding and restApi() then
 * reads from that factory. Security objects follow their own chain from securityConfig() to
 * securityController(). Several methods only rebind an injected implementation to its interface
 * type or to a @Named qualifier.
 */
package com.solraria.kaas.library.internal.d.a;

import android.app.Application;
import android.content.Context;

import com.solraria.kaas.ble.ClientComponent;
import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.core.repository.CertificatePinner;
import com.solraria.kaas.core.repository.ClientDeviceRepository;
import com.solraria.kaas.core.repository.EcuCommandRepository;
import com.solraria.kaas.core.repository.EcuMessageRepository;
import com.solraria.kaas.core.repository.HttpLogLevel;
import com.solraria.kaas.core.repository.RepositoryFactory;
import com.solraria.kaas.core.repository.RtcSyncRepository;
import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.repository.net.RestApi;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.core.security.SecurityFactory;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.internal.c.d.TimeSyncService;
import com.solraria.kaas.library.internal.c.d.DefaultTimeSyncService;
import com.solraria.kaas.library.internal.vehicledata.RabbitVehicleDataController;
import com.solraria.kaas.library.internal.a.UnsupportedSynthesizer;
import com.solraria.kaas.library.internal.vehicledata.VehicleDataController;
import com.solraria.kaas.library.push.PushController;
import com.solraria.kaas.library.task.DefaultTaskExecutor;
import com.solraria.kaas.library.d.TaskExecutor;
import com.polidea.rxandroidble2.RxBleClient;

import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module
public class AppModule {
   /**
    * Serves as the Context binding and is passed to both BLE client builders and both config
    * builders.
    */
   private final Application application;
   /**
    * Final, so userAuthenticationEnabled() returns the same constructor value for the module's
    * whole lifetime.
    */
   private final boolean enableUserAuthentication;
   /**
    * Not built here; pushController() hands back exactly the instance the caller passed in.
    */
   private final PushController pushController;

   public AppModule(Application application, PushController pushController, boolean enableUserAuthentication) {
      this.application = application;
      this.pushController = pushController;
      this.enableUserAuthentication = enableUserAuthentication;
   }

   @Provides
   @Singleton
   CertificatePinner certificatePinner() {
      // Both add() calls use the same host name, so the built pinner holds two pins for that host.
      return (new CertificatePinner.Builder())
         .add(
            "keyservice.example",
            "sha256/NrE5cYNe9ufBNH/MLZISXTYxFLQNZHUNpMTlA3K62bs="
         )
         .add(
            "keyservice.example",
            "sha256/dGXZHtkBqCWnoPftHtXQfY8z9BmO2Uc8mF37Vr2nBU0="
         )
         .build();
   }

   @Provides
   @Singleton
   ClientDeviceRepository clientDeviceRepository(RepositoryFactory factory) {
      // Like the other repository providers, this only reads from the injected RepositoryFactory.
      // That instance comes from repositoryFactory(), so init has already run on it.
      return factory.getClientDeviceRepository();
   }

   @Provides
   @Singleton
   Context context() {
      // The Application itself is returned, so anything asking for Context gets the
      // application-level context and not a shorter-lived one.
      return this.application;
   }

   @Provides
   @Singleton
   KaasBleClient kaasBleClient() {
      return KaasBleClient.create(this.application);
   }

   @Provides
   @Singleton
   KaasSession kaasSession(KaasSession session) {
      return session;
   }

   @Provides
   @Singleton
   RtcSyncRepository rtcSyncRepository(RepositoryFactory factory) {
      return factory.getRtcSyncRepository();
   }

   /**
    * Calls are cut off after 15 seconds. HTTP logging is at BASIC level, so no header or body
    * (keys, tokens, signatures) reaches the log, and the pinner from certificatePinner() is attached.
    */
   @Provides
   @Singleton
   RepositoryFactory.Config repositoryConfig(CertificatePinner pinner) {
      return (new RepositoryFactory.Config(this.application))
         .setHttpLoggingLevel(HttpLogLevel.BASIC)
         .setCallTimeout(15, TimeUnit.SECONDS)
         .addCertificatePinner(pinner);
   }

   @Provides
   @Singleton
   RepositoryFactory repositoryFactory(RepositoryFactory.Config config) {
      // init runs before INSTANCE is returned, so restApi() and the repository providers receive a
      // factory already set up with this config.
      RepositoryFactory.INSTANCE.init(config);
      return RepositoryFactory.INSTANCE;
   }

   @Provides
   @Singleton
   RestApi restApi(RepositoryFactory factory) {
      return factory.getRestApi();
   }

   @Provides
   @Named("MouseVehicleDataController")
   @Singleton
   VehicleDataController mouseVehicleDataController(UnsupportedSynthesizer controller) {
      // UnsupportedSynthesizer is exposed here under the "MouseVehicleDataController" name. Dagger
      // must be able to build it, through its own binding or an injectable constructor.
      return controller;
   }

   @Provides
   @Singleton
   PushController pushController() {
      return this.pushController;
   }

   @Provides
   @Singleton
   TimeSyncService timeSyncService(DefaultTimeSyncService service) {
      return service;
   }

   @Provides
   @Named("RabbitVehicleDataController")
   @Singleton
   VehicleDataController rabbitVehicleDataController(RabbitVehicleDataController controller) {
      return controller;
   }

   @Provides
   @Singleton
   RxBleClient rxBleClient() {
      // A static override on ClientComponent.ClientModule replaces the normal client when it is
      // non-null. Because the binding is @Singleton, the value present at first resolution is the
      // one kept, so it must be set before the client is first injected.
      RxBleClient override = ClientComponent.ClientModule.rxBleClientOverride;
      if (override != null) {
         return override;
      }
      return RxBleClient.create(this.application);
   }

   @Provides
   @Singleton
   TaskExecutor taskExecutor(DefaultTaskExecutor executor) {
      return executor;
   }

   /**
    * Unscoped, but it reads a final field, so every injection sees the same value.
    */
   @Provides
   boolean userAuthenticationEnabled() {
      return this.enableUserAuthentication;
   }

   @Provides
   @Singleton
   SecurityController securityController(SecurityFactory.Config config) {
      // Unlike repositoryFactory(), no init step is called; the config goes straight to
      // getSecurityController().
      return SecurityFactory.INSTANCE.getSecurityController(config);
   }

   @Provides
   @Singleton
   SecurityFactory.Config securityConfig() {
      // TLS handshakes are limited to 5 seconds, a third of the 15-second call timeout set in
      // repositoryConfig().
      return (new SecurityFactory.Config(this.application)).setTlsHandshakeTimeout(5, TimeUnit.SECONDS);
   }

   @Provides
   @Singleton
   EcuMessageRepository ecuMessageRepository(RepositoryFactory factory) {
      return factory.getEcuMessageRepository();
   }

   @Provides
   @Singleton
   EcuCommandRepository ecuCommandRepository(RepositoryFactory factory) {
      return factory.getEcuCommandRepository();
   }

   @Provides
   @Singleton
   VirtualKeyRepository virtualKeyRepository(RepositoryFactory factory) {
      return factory.getVirtualKeyRepository();
   }
}
