/*
 * Feeds the Dagger graph of one connection. It keeps the RxBleConnection given at construction and
 * binds each transfer, auth and vehicle-data interface to an implementation that Dagger builds
 * through that class's injected constructor. Dependents that ask for the RxBleConnection or the
 * max_mtu_size Integer get both from this one connection, so services built in one graph share it.
 */
package com.solraria.kaas.ble.internal.connection;

import com.solraria.kaas.ble.KaasDevice;
import com.solraria.kaas.ble.internal.connection.rabbit.AuthService;
import com.solraria.kaas.ble.internal.connection.rabbit.TransferService;
import com.solraria.kaas.ble.internal.connection.rabbit.VehicleDataService;
import com.solraria.kaas.ble.internal.connection.rabbit.auth.AuthServiceImpl;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.TransferServiceImpl;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.operations.OperationsProvider;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.operations.OperationsProviderImpl;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.serialization.TransferOperationQueue;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.serialization.TransferOperationQueueImpl;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot.SegProtocol;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot.SegProtocolImpl;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.VehicleDataServiceImpl;
import com.polidea.rxandroidble2.RxBleConnection;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

/**
 * One GATT connection and the device type its services showed.
 */
@Module
public class ConnectionModule {

    private final RxBleConnection rxBleConnection;
    private final KaasDevice.Type deviceType;

    public ConnectionModule(RxBleConnection rxBleConnection, KaasDevice.Type deviceType) {
        this.rxBleConnection = rxBleConnection;
        this.deviceType = deviceType;
    }

    @Provides
    RxBleConnection provideRxBleConnection() {
        // Returns the object passed to the constructor; Dagger's null check on this binding
        // rejects a null connection when it is injected.
        return rxBleConnection;
    }

    /**
     * The MTU the connection negotiated.
     */
    @Provides
    @Named("max_mtu_size")
    Integer provideMaxMtuSize() {
        // Read from the connection on each call and not stored, so every dependent created later
        // sees the MTU at that moment; it is boxed because this named binding is typed Integer.
        return rxBleConnection.getMtu();
    }

    /**
     * This and the following binding methods return the implementation Dagger passes in unchanged,
     * so replacing an implementation means changing the parameter type here.
     */
    @Provides
    SegProtocol provideSegProtocol(SegProtocolImpl segProtocol) {
        return segProtocol;
    }

    @Provides
    TransferOperationQueue provideTransferOperationQueue(TransferOperationQueueImpl transferOperationQueue) {
        return transferOperationQueue;
    }

    @Provides
    OperationsProvider provideOperationsProvider(OperationsProviderImpl operationsProvider) {
        return operationsProvider;
    }

    @Provides
    TransferService provideTransferService(TransferServiceImpl transferService) {
        return transferService;
    }

    @Provides
    AuthService provideAuthService(AuthServiceImpl authService) {
        return authService;
    }

    @Provides
    VehicleDataService provideVehicleDataService(VehicleDataServiceImpl vehicleDataService) {
        return vehicleDataService;
    }
}
