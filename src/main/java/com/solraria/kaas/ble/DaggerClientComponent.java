/*
 * Builds the BLE client's object graph as three nested component levels: a client component made
 * by Builder, device components made through a builder provider, and connection components made
 * per device through another builder provider. Each inner level keeps references to its outer
 * components and reads their provider fields directly. Device and connection objects therefore
 * share client-wide instances such as the KaasBleClient, the executor services and the scheduler.
 * Providers wrapped in DoubleCheck create their object on the first get() and return that same
 * object afterwards within the owning component, while unwrapped ones build anew on each call.
 * Every build() requires its module to have been set first.
 */
package com.solraria.kaas.ble;

import com.solraria.kaas.ble.internal.DeviceComponent;
import com.solraria.kaas.ble.internal.DeviceModule;
import com.solraria.kaas.ble.internal.DeviceModule_ProvideConnectionStateRelayFactory;
import com.solraria.kaas.ble.internal.DeviceModule_ProvideConnectionTimeoutFactory;
import com.solraria.kaas.ble.internal.DeviceModule_ProvideMacAddressFactory;
import com.solraria.kaas.ble.internal.KaasDeviceImpl;
import com.solraria.kaas.ble.internal.KaasDeviceImpl_Factory;
import com.solraria.kaas.ble.internal.KaasDeviceProvider;
import com.solraria.kaas.ble.internal.KaasDeviceProvider_Factory;
import com.solraria.kaas.ble.internal.cache.DeviceComponentCache_Factory;
import com.solraria.kaas.ble.internal.connection.ConnectionComponent;
import com.solraria.kaas.ble.internal.connection.ConnectionModule;
import com.solraria.kaas.ble.internal.connection.ConnectionModule_ProvideAuthServiceFactory;
import com.solraria.kaas.ble.internal.connection.ConnectionModule_ProvideMaxMtuSizeFactory;
import com.solraria.kaas.ble.internal.connection.ConnectionModule_ProvideOperationsProviderFactory;
import com.solraria.kaas.ble.internal.connection.ConnectionModule_ProvideRxBleConnectionFactory;
import com.solraria.kaas.ble.internal.connection.ConnectionModule_ProvideSegProtocolFactory;
import com.solraria.kaas.ble.internal.connection.ConnectionModule_ProvideTransferOperationQueueFactory;
import com.solraria.kaas.ble.internal.connection.ConnectionModule_ProvideTransferServiceFactory;
import com.solraria.kaas.ble.internal.connection.ConnectionModule_ProvideVehicleDataServiceFactory;
import com.solraria.kaas.ble.internal.connection.mouse.MouseBleConnection;
import com.solraria.kaas.ble.internal.connection.rabbit.AuthService;
import com.solraria.kaas.ble.internal.connection.rabbit.RabbitBleConnection;
import com.solraria.kaas.ble.internal.connection.rabbit.TransferService;
import com.solraria.kaas.ble.internal.connection.rabbit.VehicleDataService;
import com.solraria.kaas.ble.internal.connection.rabbit.auth.AuthServiceImpl;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.TransferServiceImpl;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.TransferServiceImpl_Factory;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.operations.OperationsProvider;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.operations.OperationsProviderImpl;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.operations.OperationsProviderImpl_Factory;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.serialization.TransferOperationQueue;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.serialization.TransferOperationQueueImpl;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.serialization.TransferOperationQueueImpl_Factory;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot.SegProtocol;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot.SegProtocolImpl;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot.SegProtocolImpl_Factory;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.VehicleDataServiceImpl;
import com.solraria.kaas.ble.internal.connection.rck.RckBleConnection;
import com.solraria.kaas.ble.internal.connection.rcktwo.RckTwoBleConnection;
import com.jakewharton.rxrelay2.BehaviorRelay;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.Timeout;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerClientComponent {
  private DaggerClientComponent() {
  }

  // Each call returns a fresh builder with no module set, so clientModule must be called before
  // build.
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until clientModule() is called, and build() checks it to reject an unset module.
     */
    private ClientComponent.ClientModule clientModule;

    private Builder() {
    }

    public Builder clientModule(ClientComponent.ClientModule clientModule) {
      // Rejects null at once with NullPointerException, so the null check in build() only catches
      // a module that was never set.
      this.clientModule = Preconditions.checkNotNull(clientModule);
      return this;
    }

    public ClientComponent build() {
      // Example: builder().build() without clientModule throws IllegalStateException, whose
      // message is the module's canonical class name followed by "must be set".
      if (clientModule == null) {
        throw new IllegalStateException(ClientComponent.ClientModule.class.getCanonicalName() + " must be set");
      }
      return new ClientComponentImpl(clientModule);
    }
  }

  private static final class ClientComponentImpl implements ClientComponent {
    /**
     * Self-reference handed to the device builders that the anonymous provider below creates,
     * giving them access to this component's provider fields.
     */
    private final ClientComponentImpl clientComponentImpl = this;

    private Provider<DeviceComponent.Builder> deviceComponentBuilderProvider;

    private Provider<KaasDeviceProvider> kaasDeviceProvider;

    /**
     * Not cached, so every get() calls the module's provideRxBleClient method again.
     */
    private Provider<RxBleClient> provideRxBleClientProvider;

    private Provider<KaasBleClientImpl> kaasBleClientImplProvider;

    /**
     * Device components read this field directly, so each device receives the same client instance
     * that kaasBleClient() returns.
     */
    private Provider<KaasBleClient> bindKaasBleClientProvider;

    private Provider<ExecutorService> provideConnectionQueueExecutorServiceProvider;

    private Provider<ExecutorService> provideBluetoothInteractionExecutorServiceProvider;

    private Provider<Scheduler> provideBluetoothInteractionSchedulerProvider;

    private ClientComponentImpl(ClientComponent.ClientModule clientModuleParam) {

      // All provider fields are assigned here, before kaasBleClient() can be reached.
      initialize(clientModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ClientComponent.ClientModule clientModuleParam) {
      // Returns a new DeviceComponentBuilder on each get(). Each builder is tied to this client
      // component, and each device component it builds gets its own device-level providers.
      this.deviceComponentBuilderProvider = new Provider<DeviceComponent.Builder>() {
        @Override
        public DeviceComponent.Builder get() {
          return new DeviceComponentBuilder(clientComponentImpl);
        }
      };
      // DoubleCheck keeps one KaasDeviceProvider, and with it one device component cache, per
      // client component.
      this.kaasDeviceProvider = DoubleCheck.provider(KaasDeviceProvider_Factory.create(DeviceComponentCache_Factory.create(), deviceComponentBuilderProvider));
      this.provideRxBleClientProvider = ClientComponent_ClientModule_ProvideRxBleClientFactory.create(clientModuleParam);
      // Factories receive the fields' current values, so the device provider and the RxBleClient
      // provider must be assigned above this line. Reordering would pass null.
      this.kaasBleClientImplProvider = KaasBleClientImpl_Factory.create(kaasDeviceProvider, provideRxBleClientProvider);
      // The raw cast lets the KaasBleClientImpl provider serve the KaasBleClient type. DoubleCheck
      // makes every call return the first instance created.
      this.bindKaasBleClientProvider = DoubleCheck.provider((Provider) kaasBleClientImplProvider);
      this.provideConnectionQueueExecutorServiceProvider = DoubleCheck.provider(ClientComponent_ClientModule_ProvideConnectionQueueExecutorServiceFactory.create());
      this.provideBluetoothInteractionExecutorServiceProvider = DoubleCheck.provider(ClientComponent_ClientModule_ProvideBluetoothInteractionExecutorServiceFactory.create());
      // Takes the cached executor-service provider assigned on the line above, so that provider
      // must be assigned first. The scheduler itself is also created once per client component.
      this.provideBluetoothInteractionSchedulerProvider = DoubleCheck.provider(ClientComponent_ClientModule_ProvideBluetoothInteractionSchedulerFactory.create(provideBluetoothInteractionExecutorServiceProvider));
    }

    @Override
    public KaasBleClient kaasBleClient() {
      // Returns the same KaasBleClient on every call because the provider is wrapped in
      // DoubleCheck.
      return bindKaasBleClientProvider.get();
    }

    private static final class DeviceComponentBuilder implements DeviceComponent.Builder {
      private final ClientComponentImpl clientComponentImpl;

      private DeviceModule deviceModule;

      private DeviceComponentBuilder(ClientComponentImpl clientComponentImpl) {
        this.clientComponentImpl = clientComponentImpl;
      }

      @Override
      public DeviceComponentBuilder deviceModule(DeviceModule deviceModule) {
        // Null is rejected immediately with NullPointerException, so build() only has to catch a
        // module that was never set.
        this.deviceModule = Preconditions.checkNotNull(deviceModule);
        return this;
      }

      @Override
      public DeviceComponent build() {
        // A builder whose deviceModule() was never called fails here with IllegalStateException.
        if (deviceModule == null) {
          throw new IllegalStateException(DeviceModule.class.getCanonicalName() + " must be set");
        }
        // Each build() returns a new device component that shares this builder's client component.
        return new DeviceComponentImpl(clientComponentImpl, deviceModule);
      }
    }

    private static final class DeviceComponentImpl implements DeviceComponent {
      private final DeviceModule deviceModule;

      private final ClientComponentImpl clientComponentImpl;

      /**
       * Self-reference captured by the anonymous connection-builder provider, so each connection
       * builder can reach this device component.
       */
      private final DeviceComponentImpl deviceComponentImpl = this;

      private Provider<ConnectionComponent.Builder> connectionComponentBuilderProvider;

      private Provider<BehaviorRelay<KaasBleConnection.BleConnectionState>> provideConnectionStateRelayProvider;

      private Provider<Timeout> provideConnectionTimeoutProvider;

      private Provider<String> provideMacAddressProvider;

      private Provider<KaasDeviceImpl> kaasDeviceImplProvider;

      private DeviceComponentImpl(ClientComponentImpl clientComponentImpl,
          DeviceModule deviceModuleParam) {
        this.clientComponentImpl = clientComponentImpl;
        this.deviceModule = deviceModuleParam;

        initialize(deviceModuleParam);

      }

      @SuppressWarnings("unchecked")
      private void initialize(final DeviceModule deviceModuleParam) {
        // Cached, so this device component holds one connection-state relay, and
        // kaasDeviceImplProvider below receives that cached provider.
        this.provideConnectionStateRelayProvider = DoubleCheck.provider(DeviceModule_ProvideConnectionStateRelayFactory.create());
        // Returns a new ConnectionComponentBuilder on each get(), bound to both this device
        // component and its client component.
        this.connectionComponentBuilderProvider = new Provider<ConnectionComponent.Builder>() {
          @Override
          public ConnectionComponent.Builder get() {
            return new ConnectionComponentBuilder(clientComponentImpl, deviceComponentImpl);
          }
        };
        // The timeout and MAC address providers are not cached, so each get() calls the device
        // module again.
        this.provideConnectionTimeoutProvider = DeviceModule_ProvideConnectionTimeoutFactory.create(deviceModule);
        this.provideMacAddressProvider = DeviceModule_ProvideMacAddressFactory.create(deviceModule);
        // Combines client-level providers read from the outer component with this component's own
        // providers. All six must already be assigned when this line runs. Caching makes
        // provideDevice() return one KaasDeviceImpl per device component.
        this.kaasDeviceImplProvider = DoubleCheck.provider(KaasDeviceImpl_Factory.create(clientComponentImpl.provideRxBleClientProvider, clientComponentImpl.bindKaasBleClientProvider, provideConnectionStateRelayProvider, connectionComponentBuilderProvider, provideConnectionTimeoutProvider, provideMacAddressProvider));
      }

      @Override
      public KaasDevice provideDevice() {
        return kaasDeviceImplProvider.get();
      }

      private static final class ConnectionComponentBuilder implements ConnectionComponent.Builder {
        private final ClientComponentImpl clientComponentImpl;

        private final DeviceComponentImpl deviceComponentImpl;

        private ConnectionModule connectionModule;

        private ConnectionComponentBuilder(ClientComponentImpl clientComponentImpl,
            DeviceComponentImpl deviceComponentImpl) {
          this.clientComponentImpl = clientComponentImpl;
          this.deviceComponentImpl = deviceComponentImpl;
        }

        @Override
        public ConnectionComponentBuilder connectionModule(ConnectionModule connectionModule) {
          // Null is rejected immediately with NullPointerException, so build() only catches a
          // module that was never set.
          this.connectionModule = Preconditions.checkNotNull(connectionModule);
          return this;
        }

        @Override
        public ConnectionComponent build() {
          // A builder whose connectionModule() was never called fails here with
          // IllegalStateException.
          if (connectionModule == null) {
            throw new IllegalStateException(ConnectionModule.class.getCanonicalName() + " must be set");
          }
          // The new connection component references both outer components, which lets it use the
          // client-wide executor service and scheduler.
          return new ConnectionComponentImpl(clientComponentImpl, deviceComponentImpl, connectionModule);
        }
      }

      private static final class ConnectionComponentImpl implements ConnectionComponent {
        private final ConnectionModule connectionModule;

        private final ClientComponentImpl clientComponentImpl;

        private final DeviceComponentImpl deviceComponentImpl;

        private final ConnectionComponentImpl connectionComponentImpl = this;

        private Provider<Integer> provideMaxMtuSizeProvider;

        private Provider<SegProtocolImpl> segProtocolImplProvider;

        private Provider<TransferOperationQueueImpl> transferOperationQueueImplProvider;

        private Provider<OperationsProviderImpl> operationsProviderImplProvider;

        private Provider<TransferServiceImpl> transferServiceImplProvider;

        private Provider<RxBleConnection> provideRxBleConnectionProvider;

        private Provider<SegProtocol> provideSegProtocolProvider;

        private Provider<TransferOperationQueue> provideTransferOperationQueueProvider;

        private Provider<OperationsProvider> provideOperationsProvider;

        private ConnectionComponentImpl(ClientComponentImpl clientComponentImpl,
            DeviceComponentImpl deviceComponentImpl, ConnectionModule connectionModuleParam) {
          this.clientComponentImpl = clientComponentImpl;
          this.deviceComponentImpl = deviceComponentImpl;
          this.connectionModule = connectionModuleParam;

          initialize(connectionModuleParam);

        }

        /**
         * Not cached: each call creates a new AuthServiceImpl around the module's RxBleConnection,
         * so every rabbit or rck-two connection object gets its own auth service.
         */
        private AuthServiceImpl authServiceImpl() {
          return new AuthServiceImpl(ConnectionModule_ProvideRxBleConnectionFactory.provideRxBleConnection(connectionModule));
        }

        private AuthService authService() {
          return ConnectionModule_ProvideAuthServiceFactory.provideAuthService(connectionModule, authServiceImpl());
        }

        /**
         * The transfer service impl comes from a cached provider, so repeated connection objects
         * from this component share it. The module's binding method is still called on every call.
         */
        private TransferService transferService() {
          return ConnectionModule_ProvideTransferServiceFactory.provideTransferService(connectionModule, transferServiceImplProvider.get());
        }

        /**
         * A new VehicleDataServiceImpl is created on each call, just as with the auth service.
         */
        private VehicleDataServiceImpl vehicleDataServiceImpl() {
          return new VehicleDataServiceImpl(ConnectionModule_ProvideRxBleConnectionFactory.provideRxBleConnection(connectionModule));
        }

        private VehicleDataService vehicleDataService() {
          return ConnectionModule_ProvideVehicleDataServiceFactory.provideVehicleDataService(connectionModule, vehicleDataServiceImpl());
        }

        @SuppressWarnings("unchecked")
        private void initialize(final ConnectionModule connectionModuleParam) {
          // Order matters because each factory receives the field values at call time. The
          // RxBleConnection and MTU providers must come before the seg protocol, and the seg
          // protocol, queue and operations providers must come before the transfer service.
          this.provideRxBleConnectionProvider = ConnectionModule_ProvideRxBleConnectionFactory.create(connectionModuleParam);
          this.provideMaxMtuSizeProvider = ConnectionModule_ProvideMaxMtuSizeFactory.create(connectionModuleParam);
          // Cached per connection component, so the operations provider and the transfer service
          // built below both receive this one SegProtocolImpl through the module's binding.
          this.segProtocolImplProvider = DoubleCheck.provider(SegProtocolImpl_Factory.create(provideRxBleConnectionProvider, provideMaxMtuSizeProvider));
          this.provideSegProtocolProvider = ConnectionModule_ProvideSegProtocolFactory.create(connectionModuleParam, segProtocolImplProvider);
          // The queue is given the client-wide connection-queue executor and the
          // bluetooth-interaction scheduler, so every connection component uses the same executor
          // and scheduler instances.
          this.transferOperationQueueImplProvider = DoubleCheck.provider(TransferOperationQueueImpl_Factory.create(clientComponentImpl.provideConnectionQueueExecutorServiceProvider, clientComponentImpl.provideBluetoothInteractionSchedulerProvider));
          this.provideTransferOperationQueueProvider = ConnectionModule_ProvideTransferOperationQueueFactory.create(connectionModuleParam, transferOperationQueueImplProvider);
          // Not cached: each get() creates a new OperationsProviderImpl over the seg protocol.
          this.operationsProviderImplProvider = OperationsProviderImpl_Factory.create(provideSegProtocolProvider);
          this.provideOperationsProvider = ConnectionModule_ProvideOperationsProviderFactory.create(connectionModuleParam, operationsProviderImplProvider);
          // Cached, so the transfer service and the queue and seg protocol it holds are created
          // once per connection component.
          this.transferServiceImplProvider = DoubleCheck.provider(TransferServiceImpl_Factory.create(provideSegProtocolProvider, provideTransferOperationQueueProvider, provideOperationsProvider));
        }

        @Override
        public RabbitBleConnection rabbitBleConnection() {
          // Each call builds a new RabbitBleConnection with a fresh auth service, a fresh
          // vehicle-data service and the cached transfer service.
          return new RabbitBleConnection(ConnectionModule_ProvideRxBleConnectionFactory.provideRxBleConnection(connectionModule), authService(), transferService(), vehicleDataService());
        }

        @Override
        public MouseBleConnection mouseBleConnection() {
          // Mouse and rck connections take only the RxBleConnection from the module, and each call
          // creates a new connection object.
          return new MouseBleConnection(ConnectionModule_ProvideRxBleConnectionFactory.provideRxBleConnection(connectionModule));
        }

        @Override
        public RckBleConnection rckBleConnection() {
          return new RckBleConnection(ConnectionModule_ProvideRxBleConnectionFactory.provideRxBleConnection(connectionModule));
        }

        @Override
        public RckTwoBleConnection rckTwoBleConnection() {
          // Like the rabbit connection but without a vehicle-data service. It gets a fresh auth
          // service on each call and shares the cached transfer service.
          return new RckTwoBleConnection(ConnectionModule_ProvideRxBleConnectionFactory.provideRxBleConnection(connectionModule), authService(), transferService());
        }
      }
    }
  }
}
