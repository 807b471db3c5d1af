package com.solraria.kaas.ble.internal.connection.rabbit;

import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Notification;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Request;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Response;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * Requests on the device's resources (sprot), one at a time, and its notifications.
 */
public interface TransferService {

    Single<Response> send(Request request);

    /**
     * @return every notification whose resource matches the notification's pattern
     */
    Flowable<Response> observeResource(Notification notification);
}
