/*
 * Replays ECU messages stored for a shared device to that device. sendPendingMessages takes the
 * first stored list, reads a message id from se/msg_id, keeps the messages with a higher serial
 * number, and posts them to se/set one after another in ascending serial order. It then reports
 * through BleConnectionGuard whether every reply had NO_ERROR. observeEcuMessages exposes the
 * stored lists as a stream instead.
 */
package com.solraria.kaas.library.internal.ecu;

import android.util.Base64;

import com.solraria.kaas.ble.Utils;
import com.solraria.kaas.ble.internal.connection.rabbit.TransferService;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Request;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Response;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot.SegProtocolError;
import com.solraria.kaas.core.EcuMessagePrivate;
import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.repository.EcuMessageRepository;
import com.solraria.kaas.library.connection.BleConnectionGuard;
import com.solraria.kaas.library.internal.synchronization.EcuMessageSynchronizer;
import com.solraria.kaas.logging.Plop;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public final class EcuMessageSender implements EcuMessageSynchronizer {

    private final static URI SET_URI = URI.create("se/set");
    private final static URI MSG_ID_URI = URI.create("se/msg_id");

    /**
     * Schedulers.newThread() gives each subscription of observeEcuMessages a thread of its own.
     */
    private final Scheduler scheduler;

    private final EcuMessageRepository repository;

    /**
     * Last id read from se/msg_id, starting at 0. It persists across calls and is only overwritten
     * on a successful reply, so a failed read reuses the previous value.
     */
    private long lastMessageId = 0;

    @Inject
    public EcuMessageSender(EcuMessageRepository repository) {
        this.repository = repository;
        this.scheduler = Schedulers.newThread();
    }

    public final Single<BleConnectionGuard> sendPendingMessages(TransferService transferService, VirtualKeyPrivate vkp) {

        // Only the first list the repository emits is used; if it completes without emitting, the
        // Single fails with NoSuchElementException.
        return repository
                .getEcuMessages(vkp.getSharedDeviceId())
                .doOnNext(ecuMessages -> Plop.d("KaaS SDK retrieved %d ecu messages from internal database.", ecuMessages.size()))
                .firstOrError()
                .flatMap(ecuMessages -> {
                                // With no stored messages the id request is skipped and nothing is
                                // sent, and the empty reply list makes allSucceeded return true.
                                if (!ecuMessages.isEmpty()) {
                                    return transferService.send(new Request.Builder(MSG_ID_URI)
                                            .get()
                                            .build())
                                            .map(response -> {
                                                if (response.getErrorCode().isSuccessful()) {
                                                    lastMessageId = Utils.uint32(response.getContent());
                                                }
                                                Plop.d("Message id is %d", lastMessageId);
                                                return ecuMessages;
                                            });
                                } else {
                                    return Single.just(ecuMessages);
                                }

                            }
                )
                .map(ecuMessages -> {
                    List<EcuMessagePrivate> ecuMessagesPrivates = new ArrayList<>();
                    for (EcuMessagePrivate ecuMessage : ecuMessages) {
                        // Example: stored serials 7, 3 and 9 with id 5 keep 7 and 9, which the
                        // next step sorts and sends as 7 then 9.
                        if (ecuMessage.getSerialNumber() > lastMessageId) {
                            ecuMessagesPrivates.add(ecuMessage);
                        }
                    }
                    Plop.v("KaaS SDK will send %d to the device",
                            ecuMessagesPrivates.size());
                    return ecuMessagesPrivates;
                })
                .map(ecuMessagesPrivates -> {
                    Collections.sort(ecuMessagesPrivates,
                            (o1, o2) -> Long.compare(o1.getSerialNumber(),
                                    o2.getSerialNumber()));
                    return ecuMessagesPrivates;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flattenAsObservable(list -> list)
                .map(ecuMessage -> {
                    // Each message is Base64-decoded and posted with an 8-second timeout.
                    // concatMap sends them strictly one at a time in sorted order, and any send
                    // error fails the whole Single.
                    Plop.v("Sending ecu message: (%d)", ecuMessage.getSerialNumber());
                    return new Request.Builder(SET_URI)
                            .post(Base64.decode(ecuMessage.getEncodedMessage(), Base64.DEFAULT))
                            .timeout(8000, TimeUnit.MILLISECONDS)
                            .build();
                })
                .concatMap(request -> transferService.send(request).toObservable())
                .toList()
                .map(responses ->
                        new BleConnectionGuard(allSucceeded(responses)));
    }

    public final Flowable<List<EcuMessagePrivate>> observeEcuMessages(VirtualKeyPrivate vkp) {

        Plop.d("Observing ecu messages from Keycore started...");

        // onBackpressureDrop discards lists that arrive while the subscriber has no outstanding
        // request, so a slow consumer sees only some of them.
        return repository
                .getEcuMessages(vkp.getSharedDeviceId())
                .onBackpressureDrop()
                .subscribeOn(scheduler);
    }

    private static boolean allSucceeded(List<Response> responses) {
        // An empty list counts as success; otherwise a single reply whose error code is not
        // NO_ERROR makes the result false.
        if (responses.isEmpty()) {
            return true;
        } else {
            boolean allValid = true;
            for (Response response:
                 responses) {
                if (response.getErrorCode() != SegProtocolError.NO_ERROR) {
                    allValid = false;
                }
            }
            return allValid;
        }
    }
}
