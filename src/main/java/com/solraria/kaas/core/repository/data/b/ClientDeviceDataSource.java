/*
 * Declares one reactive call that sends a client device update request and emits a Boolean result.
 */
package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.repository.net.request.UpdateClientDeviceJsonRequest;

import io.reactivex.Single;

public interface ClientDeviceDataSource {
    Single<Boolean> updateClientDevice(UpdateClientDeviceJsonRequest request);
}
