/*
 * Implements the transfer service with three collaborators. send wraps each request in an
 * operation from OperationsProvider and hands it to TransferOperationQueue, which decides when it
 * runs. observeResource listens to SegProtocol's notification stream and keeps the notifications
 * whose resource matches.
 */
package com.solraria.kaas.ble.internal.connection.rabbit.transfer;

import com.solraria.kaas.ble.internal.connection.rabbit.TransferService;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.operations.OperationsProvider;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.serialization.TransferOperationQueue;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot.SegProtocol;

import io.reactivex.Flowable;
import io.reactivex.Single;

import javax.inject.Inject;

/**
 * Sends requests through the connection's queue, one at a time, and filters the device's
 * notifications by resource.
 */
public class TransferServiceImpl implements TransferService {

    private final SegProtocol segProtocol;
    private final TransferOperationQueue transferOperationQueue;
    private final OperationsProvider operationsProvider;

    @Inject
    public TransferServiceImpl(SegProtocol segProtocol, TransferOperationQueue transferOperationQueue,
                               OperationsProvider operationsProvider) {
        this.segProtocol = segProtocol;
        this.transferOperationQueue = transferOperationQueue;
        this.operationsProvider = operationsProvider;
    }

    @Override
    public Single<Response> send(Request request) {
        // The operation is cold, so nothing is sent until the queue subscribes to it; its request
        // id and its timeout start only then.
        return transferOperationQueue.queue(operationsProvider.provideRequestOperation(request));
    }

    @Override
    public Flowable<Response> observeResource(Notification notification) {
        // Each kept emission is copied into a Response with the same error, resource and payload;
        // notifications that don't match, or have no resource, are dropped.
        return segProtocol.observeNotifications()
                .filter(segResponse -> notification.matches(segResponse.getResource()))
                .map(segResponse -> new Response(segResponse.getError(), segResponse.getResource(),
                        segResponse.getPayload()));
    }
}
