/*
 * Declares two operations on a virtual key: sending its pending messages over a transfer service,
 * which yields a BleConnectionGuard, and observing its ECU messages as a stream of lists.
 */
package com.solraria.kaas.library.internal.synchronization;

import com.solraria.kaas.ble.internal.connection.rabbit.TransferService;
import com.solraria.kaas.core.EcuMessagePrivate;
import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.library.connection.BleConnectionGuard;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Delivers the stored ECU messages of a shared device to the vehicle.
 */
public interface EcuMessageSynchronizer {

    Single<BleConnectionGuard> sendPendingMessages(TransferService transferService, VirtualKeyPrivate vkp);

    Flowable<List<EcuMessagePrivate>> observeEcuMessages(VirtualKeyPrivate vkp);
}
