package com.solraria.kaas.ble.internal.connection.rabbit;

import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.request.GetVehicleDataRequest;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.request.SubscribeVehicleDataRequest;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.response.DiscoverVehicleDataResponse;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.response.VehicleDataResponse;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * Vehicle data of a Rabbit device: which items it offers, their values, and their changes.
 */
public interface VehicleDataService {

    Single<DiscoverVehicleDataResponse> discoverVehicleData();

    Single<VehicleDataResponse> requestVehicleData(GetVehicleDataRequest request);

    /**
     * Subscribes with the request, when one is given, then emits each data notification.
     */
    Flowable<VehicleDataResponse> vehicleDataReceived(SubscribeVehicleDataRequest request);
}
