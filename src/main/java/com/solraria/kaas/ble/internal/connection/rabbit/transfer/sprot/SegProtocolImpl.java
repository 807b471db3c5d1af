/*
 * Sends sprot requests over the transfer characteristics and receives their responses and the
 * device's notifications. send subscribes to the notify characteristic, merges the reassembled
 * incoming frames with the chunked write of the request, and takes the first response whose
 * request id equals the low byte of the request's id. observeNotifications uses the same
 * reassembly and keeps only NOTIFY frames. The write length is fixed at construction from the
 * injected MTU value, not read from the connection.
 */
package com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot;

import com.solraria.kaas.ble.internal.connection.rabbit.RabbitCharacteristics;
import com.solraria.kaas.logging.Plop;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Splits each frame into writes of at most MTU - 3 bytes, and joins the device's notifications
 * back into frames by the lengths their headers give.
 */
public class SegProtocolImpl implements SegProtocol {

    private final RxBleConnection rxBleConnection;
    private final int maxWriteLength;

    @Inject
    public SegProtocolImpl(RxBleConnection rxBleConnection, @Named("max_mtu_size") Integer maxMtuSize) {
        this.rxBleConnection = rxBleConnection;
        // For example, an injected MTU of 185 gives writes of at most 182 bytes.
        this.maxWriteLength = maxMtuSize - RxBleConnection.GATT_WRITE_MTU_OVERHEAD;
    }

    @Override
    public Single<SegResponse> send(SegRequest request) {
        // The notification is set up before the write, so a fast response is not missed.
        return rxBleConnection.setupNotification(RabbitCharacteristics.TRANSFER_NOTIFY)
                .flatMap(notifications -> Observable.merge(
                        frames(notifications).filter(frame -> frame.isResponse()
                                && frame.getRequestId() == (request.getRequestId() & 0xFF)),
                        write(request.toFrame()).toObservable()))
                .firstOrError()
                .doOnSuccess(response -> Plop.v("[SPROT] %s", response));
    }

    @Override
    public Flowable<SegResponse> observeNotifications() {
        // Each subscriber sets up its own notification and gets its own reassembly buffer. BUFFER
        // keeps every notification frame when the downstream is slower than the device.
        return rxBleConnection.setupNotification(RabbitCharacteristics.TRANSFER_NOTIFY)
                .flatMap(SegProtocolImpl::frames)
                .filter(SegResponse::isNotification)
                .toFlowable(BackpressureStrategy.BUFFER);
    }

    private Completable write(byte[] frame) {
        List<byte[]> chunks = new ArrayList<>();
        // For example, a 400-byte frame with a write length of 182 becomes chunks of 182, 182 and
        // 36 bytes. An empty frame produces no chunk and so no write.
        for (int offset = 0; offset < frame.length; offset += maxWriteLength) {
            chunks.add(Arrays.copyOfRange(frame, offset, Math.min(frame.length, offset + maxWriteLength)));
        }
        // concatMapSingle starts each write only after the previous one succeeds, so the device
        // gets the bytes in order. A failed write ends the Completable with that error.
        return Observable.fromIterable(chunks)
                .concatMapSingle(chunk -> rxBleConnection.writeCharacteristic(RabbitCharacteristics.TRANSFER_WRITE, chunk))
                .ignoreElements();
    }

    /**
     * Each subscription keeps its own buffer, so concurrent observers each see whole frames.
     */
    private static Observable<SegResponse> frames(Observable<byte[]> notifications) {
        return Observable.defer(() -> {
            // The buffer is created inside defer, so every subscriber starts with an empty one.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            return notifications.concatMapIterable(chunk -> {
                buffer.write(chunk, 0, chunk.length);
                List<SegResponse> complete = new ArrayList<>();
                byte[] pending = buffer.toByteArray();
                // frameLength returns -1 for fewer than 9 bytes, which keeps the loop from running
                // until a whole header has arrived.
                int length = SegResponse.frameLength(pending, pending.length);
                // Emits every whole frame held in the buffer. Example: resource bits 3 and payload
                // length 10 give 9 + 3 + 1 + 10 = 23 bytes. Two such frames arriving as chunks of
                // 20 and 26 bytes emit nothing after the first chunk, then both frames after the
                // second, leaving nothing pending.
                while (length > 0 && pending.length >= length) {
                    complete.add(new SegResponse(Arrays.copyOfRange(pending, 0, length)));
                    pending = Arrays.copyOfRange(pending, length, pending.length);
                    length = SegResponse.frameLength(pending, pending.length);
                }
                // Only the bytes of an unfinished frame stay buffered for the next chunk.
                buffer.reset();
                buffer.write(pending, 0, pending.length);
                return complete;
            });
        });
    }
}
