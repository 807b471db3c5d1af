/*
 * Serves vehicle data over a BLE connection by translating between the library's item and
 * synthesis types and the rabbit vehicle-data service. Each method casts the connection to
 * RabbitBleConnection, takes its VehicleDataService, builds a request from the caller's input and
 * maps the replies back. requestSynthesis gives one reply, subscribeSynthesis one
 * SynthesisResponse per update received, and discoverItems lists the item codes the vehicle
 * reports. The class keeps no state, so one instance can serve any number of connections.
 */
package com.solraria.kaas.library.internal.a;

import android.util.SparseArray;

import com.solraria.kaas.ble.KaasBleConnection;
import com.solraria.kaas.ble.internal.connection.rabbit.RabbitBleConnection;
import com.solraria.kaas.ble.internal.connection.rabbit.VehicleDataService;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.request.GetVehicleDataRequest;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.request.SubscribeVehicleDataRequest;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.request.SubscriptionOptions;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.response.VehicleDataItemResponse;
import com.solraria.kaas.library.external.Item;
import com.solraria.kaas.library.external.SynthesisChangedOptions;
import com.solraria.kaas.library.external.SynthesisChangedRequest;
import com.solraria.kaas.library.external.SynthesisObject;
import com.solraria.kaas.library.external.SynthesisRequest;
import com.solraria.kaas.library.external.SynthesisResponse;
import com.solraria.kaas.library.external.Unit;

import com.solraria.kaas.library.internal.vehicledata.RabbitVehicleDataController;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

/**
 * The implementation associated with the {@link SynthesisService}.
 */
public final class BleSynthesisService implements RabbitVehicleDataController {

    @Inject
    public BleSynthesisService() {

    }

    @Override
    public Single<SynthesisResponse> requestSynthesis(KaasBleConnection connection, SynthesisRequest synthesisRequest) {
        // The cast runs when the method is called, not on subscription, so a connection of any
        // other type throws ClassCastException to the caller instead of failing the returned
        // Single.
        RabbitBleConnection rabbitBle = (RabbitBleConnection)connection;
        VehicleDataService dataService = rabbitBle .getVehicleDataService();
        Single<GetVehicleDataRequest> request;
        // A null request reads every item the vehicle reports: discovery runs first and each
        // discovered code is added to a request built with 3. Otherwise discovery is skipped and
        // the caller's item list goes into a request built with 5.
        if (synthesisRequest==null){
            request = dataService.discoverVehicleData().map(discovery->{
                GetVehicleDataRequest req = new GetVehicleDataRequest(3);
                for (Long itemCode:discovery.getItemList()) {
                    req.addItem(itemCode);
                }
                return req;
            });
        }else{
            request = Single.just(new GetVehicleDataRequest(5,synthesisRequest.getItemList()));

        }

        // flatMap sends the data request only after the request Single succeeds, so a failed
        // discovery ends the chain without a data request.
        return request
                .flatMap(req -> dataService.requestVehicleData(req))
                .map(vehicleData -> {
                    SynthesisResponse response = new SynthesisResponse();

                    // The reply is keyed by item code; each code's list of item responses becomes
                    // a list of SynthesisObject filed under Item.valueOf of that code, in the same
                    // order.
                    for (int i=0;i<vehicleData.getVehicleDataItems().size();i++) {
                        int key = vehicleData.getVehicleDataItems().keyAt(i);
                        List<VehicleDataItemResponse> rabbitItems = vehicleData.getVehicleDataItems()
                                .get(key);
                        List<SynthesisObject> synthesisObjects = new ArrayList<>();
                        for (VehicleDataItemResponse rabbitItem :rabbitItems){
                            SynthesisObject item = new SynthesisObject();
                            item.setError(rabbitItem.getError());
                            item.setValue(rabbitItem.getValue());
                            // The timestamp is scaled by 1000 because Joda's DateTime long
                            // constructor takes milliseconds since the epoch, so a value of 60
                            // becomes 60000 ms; a null timestamp or unit leaves that field unset.
                            if (rabbitItem.getTimestamp() != null){
                                item.setTimestamp(new DateTime(rabbitItem.getTimestamp()*1000));
                            }
                            if (rabbitItem.getUnit() != null){
                                item.setUnit(Unit.valueOf(rabbitItem.getUnit()));
                            }
                            synthesisObjects.add(item);
                        }
                        response.addItem(Item.valueOf(key),synthesisObjects);
                    }
                    return response;
                });
    }

    @Override
    public Single<List<Item>> discoverItems(KaasBleConnection connection) {
        RabbitBleConnection rabbitBle = (RabbitBleConnection) connection;
        VehicleDataService dataService = rabbitBle.getVehicleDataService();
        // Item order follows the discovery list, and duplicate codes in it give duplicate items.
        return dataService.discoverVehicleData().map(discovery->{
            List<Item> items = new ArrayList<>();
            for (Long itemCode:discovery.getItemList()) {
                items.add(Item.valueOf(itemCode));
            }
            return items;
        });
    }

    @Override
    public Flowable<SynthesisResponse> subscribeSynthesis(KaasBleConnection connection, SynthesisChangedRequest options) {
        RabbitBleConnection rabbitBle = (RabbitBleConnection)connection;


        VehicleDataService vehicleDataService = rabbitBle.getVehicleDataService();
        // Stays null when options is null, and the null request is passed on to
        // vehicleDataReceived unchanged.
        SubscribeVehicleDataRequest request = null;
        if (options != null) {
            //Convert to a subscription request
            request = new SubscribeVehicleDataRequest();
            SparseArray<SynthesisChangedOptions> synthesisItems = options.getItemSynthesisChanged();
            // Each key of the sparse array is an item code; its thresholds, on-change setting and
            // period are copied onto options started from buildOnChangeOption, one subscription
            // per code.
            for (int i = 0; i < synthesisItems.size(); i++) {
                int itemCode = synthesisItems.keyAt(i);
                SynthesisChangedOptions item = synthesisItems.get(itemCode);
                SubscriptionOptions rabbitOptions = SubscriptionOptions.buildOnChangeOption();
                rabbitOptions.setHighThreshold(item.getHighThreshold());
                rabbitOptions.setLowThreshold(item.getLowThreshold());
                rabbitOptions.setOnChange(item.getOnChange());
                rabbitOptions.setPeriod(item.getPeriod());
                request.addItemSubscription(itemCode, rabbitOptions);
            }
        }

        // Each emission is converted exactly as in requestSynthesis, with timestamps scaled to
        // milliseconds and null units left unset.
        return vehicleDataService.vehicleDataReceived(request)
                .map(vehicleData -> {
                    SynthesisResponse response = new SynthesisResponse();
                    for (int i=0;i<vehicleData.getVehicleDataItems().size();i++) {
                        int key = vehicleData.getVehicleDataItems().keyAt(i);
                        List<VehicleDataItemResponse> rabbitItems = vehicleData.getVehicleDataItems()
                                .get(key);
                        List<SynthesisObject> synthesisObjects = new ArrayList<>();
                        for (VehicleDataItemResponse rabbitItem :rabbitItems){
                            SynthesisObject item = new SynthesisObject();
                            item.setError(rabbitItem.getError());
                            item.setValue(rabbitItem.getValue());
                            if (rabbitItem.getTimestamp() != null){
                                item.setTimestamp(new DateTime(rabbitItem.getTimestamp()*1000));
                            }
                            if (rabbitItem.getUnit() != null){
                                item.setUnit(Unit.valueOf(rabbitItem.getUnit()));
                            }
                            synthesisObjects.add(item);
                        }
                        response.addItem(Item.valueOf(key),synthesisObjects);
                    }
                    return response;
                });
    }
}
