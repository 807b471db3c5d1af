package com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * Sprot frames over the transfer characteristics: a request and its response, matched by request
 * id, and the device's notifications.
 */
public interface SegProtocol {

    /**
     * Writes the request and emits the response that carries its request id.
     */
    Single<SegResponse> send(SegRequest request);

    Flowable<SegResponse> observeNotifications();
}
