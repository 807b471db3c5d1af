/*
 * Serves virtual keys from a VirtualKeyCache alone. Reads and evictAll go straight to the cache,
 * and updateVirtualKeys saves the given list through the cache when the Single is subscribed.
 * Refresh, create, update and revoke all throw. VirtualKeyDataStoreFactory.getLocalStore builds it
 * with the same cache instance it also passes to its cloud repository. Each instance holds only
 * that one reference.
 */
package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.repository.cache.VirtualKeyCache;
import com.solraria.kaas.core.repository.entity.VirtualKeyEntity;
import com.solraria.kaas.core.repository.net.request.CreateVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.request.RevokeVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.request.UpdateVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.response.RevokeVirtualKeyJsonResponse;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Cache-only VirtualKeyDataStore backed by VirtualKeyCache. The operations that would need a server
 * throw UnsupportedOperationException at the call itself, not through the returned Single.
 */
final class LocalVirtualKeyRepository implements VirtualKeyDataStore {
    /**
     * This is the same cache object the factory hands to VirtualKeyRepositoryImpl.
     */
    private final VirtualKeyCache cache;

    LocalVirtualKeyRepository(
            final VirtualKeyCache cache) {
        this.cache = cache;
    }

    @Override
    public final Flowable<List<VirtualKeyEntity>> getVirtualKeys() {
        // The Flowable comes from the cache unchanged, so whether it emits again after later saves
        // depends on the cache.
        return cache.getVirtualKeys();
    }

    @Override
    public final Single<List<VirtualKeyEntity>> refreshVirtualKeys() {
        // Refreshing needs the server, and this class holds no RestApi.
        throw new UnsupportedOperationException("Operation is not available!!!");
    }

    @Override
    public final void evictAll() {
        // Clears the shared cache itself, because this class keeps no key state of its own.
        cache.clearVirtualKeys();
    }

    @Override
    public final Single<List<VirtualKeyEntity>> getVirtualKey(
            final String keyId) {
        // Even with one key id, the cache answers with a list; the two-argument overload returns a
        // single entity.
        return cache.getVirtualKeys(keyId);
    }

    @Override
    public final Single<VirtualKeyEntity> getVirtualKey(
            final String keyId,
            final boolean flagClientDevicePublicKeyOnline) {
        // The flag is passed through untouched, and its effect lies in the cache.
        return cache.getVirtualKey(keyId, flagClientDevicePublicKeyOnline);
    }

    @Override
    public final Single<List<VirtualKeyEntity>> updateVirtualKeys(
            final List<VirtualKeyEntity> virtualKeys) {
        // fromCallable delays the cache write until subscription. Nothing is saved until someone
        // subscribes, and each subscription saves again. It emits the same list it was given.
        return Single.fromCallable(new Callable<List<VirtualKeyEntity>>() {
            @Override
            public List<VirtualKeyEntity> call() throws Exception {
                // If saveVirtualKeys throws, the exception reaches the subscriber as onError
                // instead of being thrown to the caller.
                cache.saveVirtualKeys(virtualKeys);
                return virtualKeys;
            }
        });
    }

    @Override
    public final Single<VirtualKeyEntity> createVirtualKey(
            final CreateVirtualKeyJsonRequest request) {
        // Like the other server-side calls, this throws before any Single exists. Callers
        // therefore need a try/catch around the call, since an onError handler never sees the
        // exception.
        throw new UnsupportedOperationException("Operation is not available!!!");
    }

    @Override
    public final Single<VirtualKeyEntity> updateVirtualKey(
            final UpdateVirtualKeyJsonRequest request) {
        throw new UnsupportedOperationException("Operation is not available!!!");
    }

    @Override
    public final Single<RevokeVirtualKeyJsonResponse> revokeVirtualKey(
            final RevokeVirtualKeyJsonRequest request) {
        throw new UnsupportedOperationException("Operation is not available!!!");
    }
}
