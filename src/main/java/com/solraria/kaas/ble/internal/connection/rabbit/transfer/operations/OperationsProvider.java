package com.solraria.kaas.ble.internal.connection.rabbit.transfer.operations;

import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Request;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Response;

import io.reactivex.Single;

/**
 * Turns requests into sprot operations.
 */
public interface OperationsProvider {

    /**
     * @return a cold operation: each subscription sends the request once and waits, up to the
     * request's timeout, for its response
     */
    Single<Response> provideRequestOperation(Request request);
}
