/*
 * Virtual key store that reconciles server data with a local VirtualKeyCache and always answers
 * reads from the cache. Both read paths zip a remote fetch with the first cached snapshot, mark
 * cached keys lacking a remote match as stale, pass stale and remote lists to syncVirtualKeys,
 * then read back from the cache. Create and update store the server's result on success, and
 * revoke drops cached entries for the revoked id. The remaining operations throw
 * UnsupportedOperationException.
 */
package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.repository.cache.VirtualKeyCache;
import com.solraria.kaas.core.repository.entity.VirtualKeyEntity;
import com.solraria.kaas.core.repository.net.RestApi;
import com.solraria.kaas.core.repository.net.request.CreateVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.request.RevokeVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.request.UpdateVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.response.RevokeVirtualKeyJsonResponse;
import com.jakewharton.rx.ReplayingShare;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation for {@link VirtualKeyRepository}
 */
public final class VirtualKeyRepositoryImpl implements VirtualKeyDataStore {
    private final RestApi restApi;
    private final VirtualKeyCache cache;

    public VirtualKeyRepositoryImpl(RestApi restApi, VirtualKeyCache cache) {
        this.restApi = restApi;
        this.cache = cache;
    }

    @Override
    public Flowable<List<VirtualKeyEntity>> getVirtualKeys() {
        // Zip needs both sources. An error from either, or a cache stream that completes empty
        // (firstOrError then signals NoSuchElementException), fails the chain before any sync.
        // After syncing, the flowable switches to the cache's live stream, and ReplayingShare
        // shares that subscription and replays the latest list to late subscribers, but only
        // within this returned Flowable.
        return Single.zip(restApi.getVirtualKeys(), cache.getVirtualKeys().firstOrError(), (remoteKeys, cachedKeys) -> {
            List<VirtualKeyEntity> staleKeys = new ArrayList<>();

            // A cached key counts as stale unless some remote key has both the same id and the
            // same online flag. For example, cached {A, online} against remote {A, offline} marks
            // A stale even though its id still exists remotely.
            for (VirtualKeyEntity cachedKey : cachedKeys) {
                boolean found = false;

                for (VirtualKeyEntity remoteKey : remoteKeys) {
                    if (remoteKey.getId().equals(cachedKey.getId()) && remoteKey.isFlagClientDevicePublicKeyOnline() == cachedKey.isFlagClientDevicePublicKeyOnline()) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    staleKeys.add(cachedKey);
                }
            }


            // Sync runs as a side effect inside the zipper, before anything is emitted. The
            // returned remote list is ignored by the following flatMap.
            cache.syncVirtualKeys(staleKeys, remoteKeys);
            return remoteKeys;
        }).toFlowable().flatMap(lst -> cache.getVirtualKeys()).compose(ReplayingShare.instance());
    }

    @Override
    public Single<List<VirtualKeyEntity>> refreshVirtualKeys() {
        // Same reconciliation as getVirtualKeys, but it ends with one cache snapshot taken after
        // the sync instead of an ongoing shared stream.
        return Single.zip(restApi.getVirtualKeys(), cache.getVirtualKeys().firstOrError(), (remoteKeys, cachedKeys) -> {
            List<VirtualKeyEntity> staleKeys = new ArrayList<>();
            for (VirtualKeyEntity cachedKey : cachedKeys) {
                boolean add2Remove = true;
                for (VirtualKeyEntity remoteKey : remoteKeys) {
                    if (remoteKey.getId().equals(cachedKey.getId())
                            && remoteKey.isFlagClientDevicePublicKeyOnline() == cachedKey.isFlagClientDevicePublicKeyOnline()) {
                        add2Remove = false;
                        break;
                    }
                }

                if (add2Remove) {
                    staleKeys.add(cachedKey);
                }
            }
            cache.syncVirtualKeys(staleKeys, remoteKeys);
            return remoteKeys;
        }).flatMap(lst -> cache.getVirtualKeys().firstOrError());
    }

    /**
     * This and the next three methods throw at call time rather than inside a stream, so callers
     * get the exception synchronously.
     */
    @Override
    public void evictAll() {
        throw new UnsupportedOperationException("Operation is not available!!!");
    }

    @Override
    public Single<List<VirtualKeyEntity>> getVirtualKey(String keyId) {
        throw new UnsupportedOperationException("Operation is not available!!!");
    }

    @Override
    public Single<VirtualKeyEntity> getVirtualKey(String keyId, boolean flagClientDevicePublicKeyOnline) {
        throw new UnsupportedOperationException("Operation is not available!!!");
    }

    @Override
    public Single<List<VirtualKeyEntity>> updateVirtualKeys(List<VirtualKeyEntity> virtualKeys) {
        throw new UnsupportedOperationException("Operation is not available!!!");
    }

    @Override
    public Single<VirtualKeyEntity> createVirtualKey(CreateVirtualKeyJsonRequest request) {
        // Only a successful response is saved. A failed request leaves the cache untouched and
        // propagates its error.
        return restApi.createVirtualKey(request).doOnSuccess(cache::saveVirtualKey);
    }

    @Override
    public Single<VirtualKeyEntity> updateVirtualKey(UpdateVirtualKeyJsonRequest request) {
        // Like create, the updated entity returned by the server overwrites the cached copy only
        // on success.
        return restApi.updateVirtualKey(request).doOnSuccess(cache::saveVirtualKey);
    }

    @Override
    public Single<RevokeVirtualKeyJsonResponse> revokeVirtualKey(RevokeVirtualKeyJsonRequest request) {
        // Cached entries for the request id are removed only after the server succeeds, and then
        // the server's response is emitted. If the cache lookup fails, the whole Single fails even
        // though the revoke already went through remotely.
        return restApi.revokeVirtualKey(request).flatMap(response -> cache.getVirtualKeys(request.getId())
                        .doOnSuccess(cache::removeVirtualKeys)
                        .map(lst -> response)
        );
    }
}
