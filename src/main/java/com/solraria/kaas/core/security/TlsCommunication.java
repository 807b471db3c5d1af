package com.solraria.kaas.core.security;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * Transport of the TLS records between the security layer and the vehicle.
 */
public interface TlsCommunication {

    /**
     * Writes a TLS record to the vehicle.
     */
    Single<TlsWriteDataResponse> writeData(TlsWriteDataRequest request);

    /**
     * Emits the TLS records received from the vehicle.
     */
    Flowable<TlsDataContainer> dataReceived();
}
