/*
 * Keeps the ECU message cache in step with the server: each read fetches messages through RestApi,
 * compares them by id with what the cache holds, deletes cached messages the server no longer
 * returns and saves the remote list. observeEcuMessages then keeps serving the cache's live stream
 * for one key, while getEcuMessages returns the remote list once. The whole-cache operations are
 * not supported here and throw as soon as they are called.
 */
package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.repository.cache.EcuMessageCache;
import com.solraria.kaas.core.repository.entity.EcuMessageEntity;
import com.solraria.kaas.core.repository.net.RestApi;
import com.jakewharton.rx.ReplayingShare;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.List;

public final class EcuMessageRepository implements EcuMessageDataStore {
    private final RestApi restApi;
    private final EcuMessageCache cache;

    public EcuMessageRepository(
            final RestApi restApi,
            final EcuMessageCache cache) {
        this.restApi = restApi;
        this.cache = cache;
    }

    /**
     * The exception is thrown by the method call itself, not emitted through a Flowable, so a
     * caller's onError handler does not see it.
     */
    @Override
    public final Flowable<List<EcuMessageEntity>>
    observeAllEcuMessages() {
        throw new UnsupportedOperationException("Operation is not available!!!");
    }

    @Override
    public final Flowable<List<EcuMessageEntity>>
    observeEcuMessages(final String id) {
        // zip waits for both the remote fetch and the first cached list for this key; if either
        // fails, nothing is deleted or saved and the error reaches the subscriber.
        return Single.zip(
                restApi.getEcuMessages(id),
                cache.observeEcuMessagesForKey(id).firstOrError(),
                new BiFunction<List<EcuMessageEntity>, List<EcuMessageEntity>, List<EcuMessageEntity>>() {
                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public List<EcuMessageEntity> apply(
                            @io.reactivex.annotations.NonNull final List<EcuMessageEntity> remoteList,
                            @io.reactivex.annotations.NonNull final List<EcuMessageEntity> localList) {

                        // Drop cached messages the server no longer returns
                        List<EcuMessageEntity> toDeleteFromCacheList = new ArrayList<>();
                        // Each cached message is checked against the whole remote list by id.
                        // Example: cached ids 1, 2 and 3 against remote ids 2, 3 and 4 delete
                        // message 1 and then save messages 2, 3 and 4.
                        for (EcuMessageEntity local : localList) {
                            boolean found = false;

                            for (EcuMessageEntity remote : remoteList) {
                                if (remote.getId() == local.getId()) {
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                toDeleteFromCacheList.add(local);
                            }
                        }

                        if (!toDeleteFromCacheList.isEmpty()) {
                            cache.deleteEcuMessages(toDeleteFromCacheList);
                        }

                        if (remoteList != null) {
                            cache.saveEcuMessages(remoteList);
                        }

                        return remoteList;
                    }
                })
                .toFlowable()
                .flatMap(new Function<List<EcuMessageEntity>, Publisher<List<EcuMessageEntity>>>() {
                    // The remote list itself is dropped: once the cache is updated, the output
                    // switches to the cache's live stream for this key, so later cache changes for
                    // the key are emitted too. ReplayingShare lets subscribers of this returned
                    // Flowable share one upstream and get the last list on arrival; each call
                    // builds its own chain, so sharing does not span calls.
                    @Override
                    public Publisher<List<EcuMessageEntity>> apply(
                            @io.reactivex.annotations.NonNull
                            final List<EcuMessageEntity> notUsed) throws Exception {
                        return cache.observeEcuMessagesForKey(id);
                    }
                })
                .compose(ReplayingShare.<List<EcuMessageEntity>>instance());
    }

    @Override
    public final Single<List<EcuMessageEntity>>
    getEcuMessages(final List<String> keyIds) {
        // Same reconciliation as observeEcuMessages, but against every cached message rather than
        // only those of keyIds, so any cached message whose id is missing from the reply is
        // deleted, whatever key it belongs to. The remote list is returned once, with no cache
        // stream after it.
        return Single.zip(restApi.getEcuMessages(keyIds),
                cache.observeAllEcuMessages().firstOrError(),
                new BiFunction<List<EcuMessageEntity>, List<EcuMessageEntity>, List<EcuMessageEntity>>() {
                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public List<EcuMessageEntity> apply(
                            @io.reactivex.annotations.NonNull final List<EcuMessageEntity> remoteList,
                            @io.reactivex.annotations.NonNull final List<EcuMessageEntity> localList) {

                        // Drop cached messages the server no longer returns
                        List<EcuMessageEntity> toDelete = new ArrayList<>();
                        for (EcuMessageEntity local : localList) {
                            boolean found = false;

                            for (EcuMessageEntity remote : remoteList) {
                                if (remote.getId() == local.getId()) {
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                toDelete.add(local);
                            }
                        }

                        if (!toDelete.isEmpty()) {
                            cache.deleteEcuMessages(toDelete);
                        }

                        if (remoteList != null) {
                            cache.saveEcuMessages(remoteList);
                        }

                        return remoteList;
                    }
                });
    }

    /**
     * Like observeAllEcuMessages, this throws at call time.
     */
    @Override
    public final void clearEcuMessages() {
        throw new UnsupportedOperationException("Operation is not available!!!");
    }
}
