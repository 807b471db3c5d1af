/*
 * Forwards data the device announces to the EcuCommandRepository. For each matching se/get
 * notification it fetches the data with a GET and wraps each successful reply as a Base64
 * EcuCommandPrivate tagged with the shared device id. These are gathered in 10-second windows, and
 * each non-empty batch is sent to the repository. start owns the single subscription that stop, or
 * a later start, disposes, and attach and detach only delegate to those two.
 */
package com.solraria.kaas.library.internal.ecu;

import android.util.Base64;

import com.solraria.kaas.ble.internal.connection.rabbit.TransferService;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Notification;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Request;
import com.solraria.kaas.core.EcuCommandPrivate;
import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.repository.EcuCommandRepository;
import com.solraria.kaas.core.repository.entity.ModuleType;
import com.solraria.kaas.library.internal.synchronization.EcuMessageRepository;
import com.solraria.kaas.logging.Plop;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public final class EcuCommandSyncer implements EcuMessageRepository {

    private final EcuCommandRepository repository;
    private Disposable subscription;

    @Inject
    public EcuCommandSyncer(EcuCommandRepository repository) {
        this.repository = repository;
    }

    public final void start(TransferService transferService, VirtualKeyPrivate vkp) {

        if (subscription != null && !subscription.isDisposed()) subscription.dispose();

        // The resource string reads as the regular expression se\/get\/[1-9]+, that is se/get/
        // followed by one or more digits from 1 to 9.
        subscription = transferService.observeResource(new Notification.Builder("se\\/get\\/[1-9]+").build())
                .map(response -> {
                    URI uri;
                    // RCK_2 devices are asked for the exact resource named in the notification,
                    // such as se/get/3, while other module types always read the fixed se/get.
                    // Each GET carries a 5-second timeout.
                    if (vkp.getSharedDeviceModuleType() == ModuleType.RCK_2) {
                        uri = URI.create(response.getResource());
                    } else {
                        uri = URI.create("se/get");
                    }
                    return new Request.Builder(uri).get().timeout(5,
                            TimeUnit.SECONDS).build();
                })
                .flatMap(request ->
                        transferService.send(request)
                                .toFlowable()
                                .onErrorResumeNext(t -> {
                                    // A failed fetch is logged and dropped so the observation
                                    // keeps running. Because flatMap is used, several fetches may
                                    // be in flight, and replies arrive in completion order.
                                    Plop.w(t);
                                    return Flowable.empty();
                                })
                )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .filter(response -> response.getErrorCode().isSuccessful())
                .map(response -> {
                    EcuCommandPrivate ecuCommandPrivate = new EcuCommandPrivate();
                    ecuCommandPrivate.setSharedDeviceId(vkp.getSharedDeviceId());
                    ecuCommandPrivate.setEncodedCommand(Base64.encodeToString(response.getContent(),
                            Base64.NO_WRAP));
                    return ecuCommandPrivate;
                })
                .buffer(10, TimeUnit.SECONDS)
                .flatMap(ecuCommands -> {
                    // buffer(10, SECONDS) emits a list every 10 seconds even when nothing arrived,
                    // so empty lists are skipped here without a repository call. Example: three
                    // replies in one window become one sendEcuCommands call with three commands.
                    if (!ecuCommands.isEmpty()) {
                        Plop.d("Sending %d ecu commands to Keycore...", ecuCommands.size());
                        // An error from the repository ends the whole subscription and goes to
                        // Plop::e; a false result is only logged.
                        return repository.sendEcuCommands(ecuCommands)
                                .toFlowable()
                                .doOnNext(commandsSent -> {
                                    if (commandsSent) {
                                        Plop.i("Ecu commands was successfully sent to Keycore");
                                    } else {
                                        Plop.w("Ecu commands was not successfully sent to Keycore");
                                    }
                                });
                    } else {
                        return Flowable.just(true);
                    }
                })
                .subscribe(
                        sent -> {
                        },
                        Plop::e);
    }

    public final void stop() {
        if (subscription != null && !subscription.isDisposed()) subscription.dispose();
    }

    /**
     * Starts forwarding while a connection is authenticated and used; detach() stops it.
     */
    public final void attach(TransferService transferService, VirtualKeyPrivate vkp) {
        start(transferService, vkp);
    }

    public final void detach() {
        stop();
    }
}
