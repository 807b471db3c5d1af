/*
 * Serves ECU messages straight from EcuMessageCache without any network call: the two observe
 * methods pass on the cache's live streams, getEcuMessages takes a one-shot snapshot of the full
 * cache, and clearing empties it.
 */
package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.repository.cache.EcuMessageCache;
import com.solraria.kaas.core.repository.entity.EcuMessageEntity;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

final class CachedEcuMessageRepository implements EcuMessageDataStore {
    private final EcuMessageCache cache;

    CachedEcuMessageRepository(
            final EcuMessageCache cache) {
        this.cache = cache;
    }

    @Override
    public final Flowable<List<EcuMessageEntity>>
    observeAllEcuMessages() {
        return cache.observeAllEcuMessages();
    }

    @Override
    public final Flowable<List<EcuMessageEntity>>
    observeEcuMessages(final String keyId) {
        return cache.observeEcuMessagesForKey(keyId);
    }

    @Override
    public final Single<List<EcuMessageEntity>>
    getEcuMessages(final List<String> keyIds) {
        // firstOrError turns the live stream into a Single of its first list, failing with
        // NoSuchElementException if the stream completes without emitting.
        return cache.observeAllEcuMessages().firstOrError();
    }

    @Override
    public final void clearEcuMessages() {
        cache.clearEcuMessages();
    }
}
