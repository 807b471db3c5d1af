/*
 * Reads vehicle data for the device of the current virtual key, using one of two injected
 * controllers chosen by the key's shared device module type. The chain checks the session-open
 * flag, fetches the virtual key, looks up the device by its Bluetooth name, and reads over that
 * device's BLE connection. Each failed step ends in an error Single rather than an exception
 * thrown to the caller.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.ble.KaasBleConnection;
import com.solraria.kaas.ble.KaasDevice;
import com.solraria.kaas.core.repository.entity.ModuleType;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.exception.ble.KaaSBleException;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.external.Item;
import com.solraria.kaas.library.internal.VirtualKeyProvider;
import com.solraria.kaas.library.internal.vehicledata.MouseVehicleDataController;
import com.solraria.kaas.library.internal.vehicledata.RabbitVehicleDataController;
import com.solraria.kaas.library.internal.vehicledata.VehicleDataController;
import com.solraria.kaas.library.storage.SessionStore;

import io.reactivex.Single;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Reads vehicle data through the data controller matching the module type
 * of the current virtual key's device.
 */
public class DiscoverVehicleData extends UseCase<List<Item>, Object> {
    private final SessionStore sessionState;
    private final KaasBleClient bleClient;
    private final VirtualKeyProvider virtualKeyProvider;
    private final VehicleDataController rabbitDataController;
    private final VehicleDataController mouseDataController;

    @Inject
    DiscoverVehicleData(TaskExecutor taskExecutor,
                        KaasSession kaasSession,
                        SessionStore sessionStore,
                        KaasBleClient bleClient,
                        VirtualKeyProvider virtualKeyProvider,
                        @Named("RabbitVehicleDataController") VehicleDataController rabbitDataController,
                        @Named("MouseVehicleDataController") VehicleDataController mouseDataController) {
        super(taskExecutor, kaasSession);
        this.sessionState = sessionStore;
        this.bleClient = bleClient;
        this.virtualKeyProvider = virtualKeyProvider;
        this.rabbitDataController = rabbitDataController;
        this.mouseDataController = mouseDataController;
    }

    @Override
    public final Single<List<Item>> createSingle(Object params) {
        // The session flag is checked at build time, and the error is returned before any key or
        // device lookup.
        if (!(sessionState.isEnabled(SessionStore.Key.SESSION_OPEN))) {
            return Single.error(new SessionClosedException("SDK session is closed, call KAAS#openSession() first"));
        }
        return virtualKeyProvider.getVirtualKey().flatMap(virtualKey ->
        {
            KaasDevice kaasDevice = bleClient.getKaasDevice(virtualKey.getBluetoothName());
            // A missing device is an error here, because reading data needs that device's
            // connection.
            if (kaasDevice == null) {
                return Single.error(new KaaSBleException("No active connection or device not scanned"));
            }
            KaasBleConnection kaasBleConnection = kaasDevice.getKaasBleConnection();
            // A controller is used only when both its class and the key's module type match. For
            // example, with module type MOUSE the rabbit controller fails the first test, and the
            // mouse controller then passes the else-if branch. The first match in list order wins.
            for (VehicleDataController dataController : Arrays.asList(rabbitDataController, mouseDataController)) {
                if (dataController instanceof RabbitVehicleDataController && virtualKey.getSharedDeviceModuleType() == ModuleType.RABBIT) {
                    return dataController.readVehicleData(kaasBleConnection);
                } else if (dataController instanceof MouseVehicleDataController && virtualKey.getSharedDeviceModuleType() == ModuleType.MOUSE) {
                    return dataController.readVehicleData(kaasBleConnection);
                }
            }
            // This is reached when the module type is neither RABBIT nor MOUSE, or when no
            // injected controller has the class that matches the type.
            return Single.error(new IllegalArgumentException("Implementation not available"));
        });
    }

    @Override
    protected final String getOperationName() {
        return "DiscoverVehicleData";
    }
}
