/*
 * Forwards client-device update requests to the store returned by the injected factory and hands
 * that store's Single back unchanged.
 */
package com.solraria.kaas.core.repository.data;

import com.solraria.kaas.core.repository.ClientDeviceRepository;
import com.solraria.kaas.core.repository.data.b.ClientDeviceDataStoreFactory;
import com.solraria.kaas.core.repository.net.request.UpdateClientDeviceJsonRequest;

import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ClientDeviceDataRepository implements ClientDeviceRepository {

    /**
     * Supplies the store for every update; it is the only state this repository holds.
     */
    private final ClientDeviceDataStoreFactory clientDeviceDataStoreFactory;

    /**
     * Constructor of the class with parameters.
     *
     * @param dataStoreFactory An factory to construct different data source.
     */
    @Inject
    public ClientDeviceDataRepository(ClientDeviceDataStoreFactory dataStoreFactory) {
        this.clientDeviceDataStoreFactory = dataStoreFactory;
    }

    @Override
    public Single<Boolean> updateClientDevice(UpdateClientDeviceJsonRequest updateClientDeviceJsonRequest) {
        // The store is requested from the factory on every call and not kept, so each update goes
        // to whatever store the factory returns at that moment. The lookup runs when this method
        // is called, before anyone subscribes.
        return clientDeviceDataStoreFactory.getStore().updateClientDevice(updateClientDeviceJsonRequest);
    }
}
