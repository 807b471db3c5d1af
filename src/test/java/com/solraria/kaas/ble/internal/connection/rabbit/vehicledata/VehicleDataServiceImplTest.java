/*
 * Connects to a StandInVehicle holding vehicle data items and checks the VehicleDataService:
 * discovery lists the item ids that were set, a get returns value, unit and timestamp or an error
 * for an unknown id, and an on-change subscription emits only real changes.
 */
package com.solraria.kaas.ble.internal.connection.rabbit.vehicledata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solraria.kaas.ble.KaasDevice;
import com.solraria.kaas.ble.StandInConnections;
import com.solraria.kaas.ble.internal.connection.rabbit.RabbitBleConnection;
import com.solraria.kaas.ble.internal.connection.rabbit.VehicleDataService;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.request.GetVehicleDataRequest;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.request.SubscribeVehicleDataRequest;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.request.SubscriptionOptions;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.response.VehicleDataItemResponse;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.response.VehicleDataResponse;
import com.solraria.kaas.stubs.vehicle.StandInVehicle;

import io.reactivex.subscribers.TestSubscriber;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehicleDataServiceImplTest {

    private final StandInVehicle vehicle = new StandInVehicle(StandInConnections.RABBIT_NAME, "00:11:22:33:44:01",
            KaasDevice.Type.Rabbit);

    @Test
    public void discoverAndGetMapTheVehiclesValues() {
        // Arguments are item id, value and unit; item 40 holds 123456789012, beyond int range,
        // with no unit.
        vehicle.setVehicleData(3, 12.5f, 7);
        vehicle.setVehicleData(40, 123456789012L, null);
        VehicleDataService service = ((RabbitBleConnection) StandInConnections.connect(vehicle)).getVehicleDataService();

        assertEquals(Arrays.asList(3L, 40L), service.discoverVehicleData().blockingGet().getItemList());

        VehicleDataResponse response = service.requestVehicleData(new GetVehicleDataRequest(5, Arrays.asList(3L, 40L, 99L)))
                .blockingGet();
        // Results are keyed by item id, each with a list of readings; the first reading of item 3
        // carries the value 12.5 and unit 7.
        VehicleDataItemResponse temperature = response.getVehicleDataItems().get(3).get(0);
        assertEquals(12.5f, temperature.getValue());
        assertEquals(Integer.valueOf(7), temperature.getUnit());
        // The timestamp is in seconds and must lie within 5 of the current time.
        assertEquals(System.currentTimeMillis() / 1000, temperature.getTimestamp(), 5);
        VehicleDataItemResponse mileage = response.getVehicleDataItems().get(40).get(0);
        assertEquals(123456789012L, mileage.getValue());
        assertNull(mileage.getUnit());
        // Id 99 was never set, so its entry carries an error value of 1 instead of failing the
        // whole request.
        assertEquals(1, response.getVehicleDataItems().get(99).get(0).getError());
    }

    @Test
    public void subscribedItemChangesAreEmitted() {
        vehicle.setVehicleData(3, 12.5f, 7);
        VehicleDataService service = ((RabbitBleConnection) StandInConnections.connect(vehicle)).getVehicleDataService();
        SubscribeVehicleDataRequest request = new SubscribeVehicleDataRequest();
        request.addItemSubscription(3, SubscriptionOptions.buildOnChangeOption());

        TestSubscriber<VehicleDataResponse> changes = service.vehicleDataReceived(request).test();
        // awaitCount acts here as a 50 ms wait, repeated up to 100 times, until the vehicle
        // reports a subscription on item 3.
        for (int i = 0; i < 100 && !vehicle.isSubscribed(3); i++) {
            changes.awaitCount(1, () -> { }, 50);
        }
        // Setting the same 12.5 again is not a change and must produce nothing; the switch to 13
        // must produce a value.
        vehicle.setVehicleData(3, 12.5f, 7);
        vehicle.setVehicleData(3, 13f, 7);

        // Waits up to a second for a second value that must not arrive; exactly one value, 13,
        // shows that subscribing emits no first reading and that the repeated 12.5 was ignored.
        changes.awaitCount(2, () -> { }, 1000).assertValueCount(1);
        assertEquals(13f, changes.values().get(0).getVehicleDataItems().get(3).get(0).getValue());
    }
}
