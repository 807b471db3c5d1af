package com.solraria.kaas.ble.internal.connection.rabbit.transfer.serialization;

import io.reactivex.Single;

/**
 * Runs transfer operations one after the other, in the order they are subscribed.
 */
public interface TransferOperationQueue {

    <T> Single<T> queue(Single<T> operation);
}
