/*
 * Declares the virtual key operations that VirtualKeyDataStoreFactory's local and cloud stores
 * implement. getVirtualKeys is a Flowable stream, the other reads and writes are one-shot Singles,
 * and evictAll runs synchronously and returns nothing.
 */
package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.repository.entity.VirtualKeyEntity;
import com.solraria.kaas.core.repository.net.request.CreateVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.request.RevokeVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.request.UpdateVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.response.RevokeVirtualKeyJsonResponse;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Contract for reading and storing virtual keys as VirtualKeyEntity records. An implementation may
 * back only part of it and throw UnsupportedOperationException for the rest.
 */
public interface VirtualKeyDataStore {
    Flowable<List<VirtualKeyEntity>> getVirtualKeys();

    Single<List<VirtualKeyEntity>> refreshVirtualKeys();

    void evictAll();

    /**
     * The overloads differ in result: the key id alone yields a list, while adding the flag yields
     * one entity.
     */
    Single<List<VirtualKeyEntity>> getVirtualKey(String keyId);

    Single<VirtualKeyEntity> getVirtualKey(String keyId, boolean flagClientDevicePublicKeyOnline);

    Single<List<VirtualKeyEntity>> updateVirtualKeys(
            List<VirtualKeyEntity> virtualKeys);

    Single<VirtualKeyEntity> createVirtualKey(
            CreateVirtualKeyJsonRequest request);

    Single<VirtualKeyEntity> updateVirtualKey(
            UpdateVirtualKeyJsonRequest request);

    /**
     * Revoke yields a response object, not a VirtualKeyEntity as create and update do.
     */
    Single<RevokeVirtualKeyJsonResponse> revokeVirtualKey(RevokeVirtualKeyJsonRequest request);
}
