/*
 * Exchanges vehicle-data messages with the vehicle: discovery, one-off gets, and subscriptions
 * that stream value changes. Every exchange first subscribes to the notify characteristic,
 * rebuilds whole messages from the notifications with messages(), writes the outgoing message in
 * MTU-sized chunks with write(), and matches the answer by its first byte, the operation.
 * VehicleDataMapper encodes and decodes the CBOR bodies, while this class only adds and strips the
 * 5-byte header. A request or subscription answer that is not received within five seconds fails
 * with a timeout.
 */
package com.solraria.kaas.ble.internal.connection.rabbit.vehicledata;

import com.solraria.kaas.ble.internal.connection.rabbit.RabbitCharacteristics;
import com.solraria.kaas.ble.internal.connection.rabbit.VehicleDataService;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.mapper.VehicleDataMapper;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.request.GetVehicleDataRequest;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.request.SubscribeVehicleDataRequest;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.response.DiscoverVehicleDataResponse;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.response.VehicleDataResponse;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Vehicle data over its own characteristics. A message is [operation, 4-byte big-endian length,
 * CBOR body], split into writes of at most MTU - 3 bytes; the vehicle answers a request with the
 * same operation and notifies value changes with {@link #OPERATION_DATA}.
 */
public class VehicleDataServiceImpl implements VehicleDataService {

    /**
     * The operation code is the first byte of every message and is the only key used to match an
     * answer to its request.
     */
    static final byte OPERATION_DISCOVER = 0x01;
    static final byte OPERATION_GET = 0x02;
    static final byte OPERATION_SUBSCRIBE = 0x03;
    static final byte OPERATION_DATA = 0x04;

    /**
     * One operation byte plus a 4-byte body length.
     */
    private static final int HEADER_LENGTH = 5;
    /**
     * The timeout is applied to the whole chain from the notification setup on, so it also covers
     * the setup and the chunked write, not only the wait for the answer.
     */
    private static final long TIMEOUT_SECONDS = 5;

    private final RxBleConnection rxBleConnection;
    private final VehicleDataMapper mapper = new VehicleDataMapper();

    @Inject
    public VehicleDataServiceImpl(RxBleConnection rxBleConnection) {
        this.rxBleConnection = rxBleConnection;
    }

    @Override
    public Single<DiscoverVehicleDataResponse> discoverVehicleData() {
        return request(OPERATION_DISCOVER, new byte[0])
                .map(mapper::transformDiscoverVehicleDataResponse);
    }

    @Override
    public Single<VehicleDataResponse> requestVehicleData(GetVehicleDataRequest request) {
        // fromCallable delays the CBOR encoding until subscription, so an encoding error arrives
        // as an error of the Single instead of being thrown by this call.
        return Single.fromCallable(() -> mapper.transformGetVehicleDataRequest(request))
                .flatMap(body -> request(OPERATION_GET, body))
                .map(mapper::transformGetVehicleDataResponse);
    }

    @Override
    public Flowable<VehicleDataResponse> vehicleDataReceived(SubscribeVehicleDataRequest request) {
        // The notification is set up before the subscription is written, so no change is missed.
        return rxBleConnection.setupNotification(RabbitCharacteristics.VEHICLE_DATA_NOTIFY)
                .flatMap(notifications -> {
                    // share lets the subscription answer filter and the data stream read from one
                    // upstream and one reassembly buffer, instead of each building its own.
                    Observable<byte[]> messages = messages(notifications).share();
                    // With no request, nothing is written and only the OPERATION_DATA messages the
                    // vehicle notifies are passed on.
                    if (request == null) {
                        return messages;
                    }
                    byte[] body = mapper.transformVehicleDataSubscriptionRequest(request);
                    // The filter comes first in the merge, so it is subscribed before the write
                    // starts. The first OPERATION_SUBSCRIBE message is decoded and then dropped,
                    // leaving a Completable that signals only success or error.
                    Completable subscribed = Observable.merge(
                            messages.filter(message -> message[0] == OPERATION_SUBSCRIBE),
                            write(OPERATION_SUBSCRIBE, body).toObservable())
                            .firstOrError()
                            .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .map(message -> mapper.transformVehicleDataSubscriptionResponse(body(message)))
                            .ignoreElement();
                    // The merge keeps the data stream open while the subscription answer is
                    // awaited. A timeout or decoding error there ends the whole stream with that
                    // error. The OPERATION_DATA filter that follows removes the subscription
                    // answer itself.
                    return Observable.merge(messages, subscribed.toObservable());
                })
                .filter(message -> message[0] == OPERATION_DATA)
                .map(message -> mapper.transformGetVehicleDataResponse(body(message)))
                .toFlowable(BackpressureStrategy.BUFFER);
    }

    private Single<byte[]> request(byte operation, byte[] body) {
        // Each request sets up its own notification. firstOrError disposes the setup once the
        // matching answer arrives, and the write starts only after the filter is subscribed.
        return rxBleConnection.setupNotification(RabbitCharacteristics.VEHICLE_DATA_NOTIFY)
                .flatMap(notifications -> Observable.merge(
                        messages(notifications).filter(message -> message[0] == operation),
                        write(operation, body).toObservable()))
                .firstOrError()
                .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .map(VehicleDataServiceImpl::body);
    }

    private Completable write(byte operation, byte[] body) {
        // ByteBuffer writes the length big-endian by default, which matches how messages() reads
        // it back.
        byte[] message = ByteBuffer.allocate(HEADER_LENGTH + body.length)
                .put(operation).putInt(body.length).put(body).array();
        // The chunk size comes from the MTU the connection reports at write time. For example, an
        // MTU of 23 gives 20-byte chunks, so an 8-byte body makes a 13-byte message sent in one
        // write.
        int maxWriteLength = rxBleConnection.getMtu() - RxBleConnection.GATT_WRITE_MTU_OVERHEAD;
        List<byte[]> chunks = new ArrayList<>();
        for (int offset = 0; offset < message.length; offset += maxWriteLength) {
            chunks.add(Arrays.copyOfRange(message, offset, Math.min(message.length, offset + maxWriteLength)));
        }
        // Chunks are written one at a time and in order. The first failed write ends the
        // Completable.
        return Observable.fromIterable(chunks)
                .concatMapSingle(chunk -> rxBleConnection.writeCharacteristic(RabbitCharacteristics.VEHICLE_DATA_WRITE, chunk))
                .ignoreElements();
    }

    /**
     * Drops the 5-byte header. A message with an empty body yields an empty array.
     */
    private static byte[] body(byte[] message) {
        return Arrays.copyOfRange(message, HEADER_LENGTH, message.length);
    }

    /**
     * Joins notifications into whole messages by the length in their header.
     */
    private static Observable<byte[]> messages(Observable<byte[]> notifications) {
        return Observable.defer(() -> {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            return notifications.concatMapIterable(chunk -> {
                buffer.write(chunk, 0, chunk.length);
                List<byte[]> complete = new ArrayList<>();
                byte[] pending = buffer.toByteArray();
                // The full header must be present before the length in bytes 1 to 4 is read, and
                // then the whole body. For example, header 04 00 00 00 03 waits for 8 bytes in
                // all.
                while (pending.length >= HEADER_LENGTH
                        && pending.length >= HEADER_LENGTH + ByteBuffer.wrap(pending, 1, 4).getInt()) {
                    // The completed message is cut off the front and the loop repeats, so one
                    // notification can yield several messages.
                    int length = HEADER_LENGTH + ByteBuffer.wrap(pending, 1, 4).getInt();
                    complete.add(Arrays.copyOfRange(pending, 0, length));
                    pending = Arrays.copyOfRange(pending, length, pending.length);
                }
                // Only the bytes of an unfinished message stay buffered for the next notification.
                buffer.reset();
                buffer.write(pending, 0, pending.length);
                return complete;
            });
        });
    }
}
