/*
 * Carries the secure channel's raw bytes over the authentication characteristics of the single
 * injected RxBleConnection: outgoing data is cut to the MTU and written in order, and incoming
 * notifications are flattened into one stream.
 */
package com.solraria.kaas.ble.internal.connection.rabbit.auth;

import com.solraria.kaas.ble.internal.connection.rabbit.AuthService;
import com.solraria.kaas.ble.internal.connection.rabbit.RabbitCharacteristics;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * The secure channel's bytes on the authentication characteristics, unframed: the channel's own
 * records carry their lengths.
 */
public class AuthServiceImpl implements AuthService {

    private final RxBleConnection rxBleConnection;

    @Inject
    public AuthServiceImpl(RxBleConnection rxBleConnection) {
        this.rxBleConnection = rxBleConnection;
    }

    @Override
    public Single<byte[]> writeData(byte[] data) {
        // Room for data in one write, read on each call: an MTU of 23 minus the 3-byte write
        // overhead leaves 20, so 45 bytes go out as 20, 20 and 5.
        int maxWriteLength = rxBleConnection.getMtu() - RxBleConnection.GATT_WRITE_MTU_OVERHEAD;
        List<byte[]> chunks = new ArrayList<>();
        for (int offset = 0; offset < data.length; offset += maxWriteLength) {
            chunks.add(Arrays.copyOfRange(data, offset, Math.min(data.length, offset + maxWriteLength)));
        }
        // Each write starts only after the previous one succeeds, and the original array is
        // emitted once all have succeeded. Any failed write fails the Single, and empty data
        // yields no chunks and succeeds at once.
        return Observable.fromIterable(chunks)
                .concatMapSingle(chunk -> rxBleConnection.writeCharacteristic(RabbitCharacteristics.AUTH_WRITE, chunk))
                .ignoreElements()
                .toSingleDefault(data);
    }

    @Override
    public Flowable<byte[]> dataReceived() {
        // setupNotification emits a stream of notifications once they are enabled; flatMap
        // flattens it, and BUFFER keeps every value until the subscriber takes it.
        return rxBleConnection.setupNotification(RabbitCharacteristics.AUTH_NOTIFY)
                .flatMap(notifications -> notifications)
                .toFlowable(BackpressureStrategy.BUFFER);
    }
}
