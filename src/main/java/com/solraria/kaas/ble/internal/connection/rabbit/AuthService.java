package com.solraria.kaas.ble.internal.connection.rabbit;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * Raw byte channel of the authentication service, which the secure channel runs over.
 */
public interface AuthService {

    /**
     * Writes the bytes, split into GATT writes as the MTU requires.
     *
     * @return the bytes written
     */
    Single<byte[]> writeData(byte[] data);

    /**
     * @return every notification of the device on the authentication service
     */
    Flowable<byte[]> dataReceived();
}
