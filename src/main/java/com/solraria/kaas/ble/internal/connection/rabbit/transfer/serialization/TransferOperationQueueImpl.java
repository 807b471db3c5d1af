package com.solraria.kaas.ble.internal.connection.rabbit.transfer.serialization;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

/**
 * Each operation holds the single queue thread until it ends, so two operations never overlap;
 * the Bluetooth interaction itself runs on the interaction scheduler.
 */
public class TransferOperationQueueImpl implements TransferOperationQueue {

    private final Scheduler queueScheduler;
    private final Scheduler bluetoothInteractionScheduler;

    @Inject
    public TransferOperationQueueImpl(ExecutorService connectionQueueExecutorService,
                                      Scheduler bluetoothInteractionScheduler) {
        this.queueScheduler = Schedulers.from(connectionQueueExecutorService);
        this.bluetoothInteractionScheduler = bluetoothInteractionScheduler;
    }

    @Override
    public <T> Single<T> queue(Single<T> operation) {
        // Materialized, so the operation's own error (e.g. TimeoutException) reaches the caller
        // unwrapped.
        return Single.fromCallable(() -> operation.subscribeOn(bluetoothInteractionScheduler).materialize().blockingGet())
                .subscribeOn(queueScheduler)
                .flatMap(result -> result.isOnError()
                        ? Single.<T>error(result.getError())
                        : Single.just(result.getValue()));
    }
}
