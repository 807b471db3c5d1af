/*
 * Builds each request's operation on top of SegProtocol: at subscription it numbers the request
 * from a per-instance counter, sends it, applies the request's timeout and converts the
 * SegProtocol response into a Response.
 */
package com.solraria.kaas.ble.internal.connection.rabbit.transfer.operations;

import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Request;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Response;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot.SegProtocol;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot.SegRequest;

import io.reactivex.Single;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

/**
 * Gives each request the next 8-bit request id of the connection.
 */
public class OperationsProviderImpl implements OperationsProvider {

    private final SegProtocol segProtocol;
    private final AtomicInteger requestId = new AtomicInteger();

    @Inject
    public OperationsProviderImpl(SegProtocol segProtocol) {
        this.segProtocol = segProtocol;
    }

    @Override
    public Single<Response> provideRequestOperation(Request request) {
        // The id is taken at subscription, not in provideRequestOperation: the 256th subscription
        // gets 255 and the 257th wraps to 0, and the mask keeps ids between 0 and 255 even after
        // the int counter overflows.
        return Single.defer(() -> segProtocol
                .send(new SegRequest(request.getMethod(), requestId.getAndIncrement() & 0xFF,
                        request.getUri().toString(), request.getContent()))
                .timeout(request.getTimeout(), request.getTimeUnit())
                .map(segResponse -> new Response(segResponse.getError(), segResponse.getResource(),
                        segResponse.getPayload())));
    }
}
