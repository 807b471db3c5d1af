/*
 * Declares the operations on virtual keys, with key lists exposed as RxJava Flowable streams and
 * one-shot actions as Single results, and extends Parcelable so an implementation can be carried
 * in an Android Parcel.
 */
package com.solraria.kaas.core.repository;

import android.os.Parcelable;

import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.repository.net.request.CreateVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.request.RevokeVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.request.UpdateVirtualKeyJsonRequest;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * The Interface to implement all possible actions regarding Virtual Keys.
 */
public interface VirtualKeyRepository extends Parcelable {

    Flowable<List<VirtualKeyPrivate>> getVirtualKeys();

    Flowable<List<VirtualKeyPrivate>> getLocalVirtualKeys();

    Single<List<VirtualKeyPrivate>> refreshVirtualKeys();

    /**
     * Unlike the two-argument overload, this lookup by id emits a list rather than a single key.
     */
    Single<List<VirtualKeyPrivate>> getVirtualKey(String id);

    Single<VirtualKeyPrivate> getVirtualKey(String id, boolean flagClientDevicePublicKeyOnline);

    /**
     * Returns nothing and no Rx type, so it completes synchronously in the caller's thread.
     */
    void evictAll();

    Single<List<VirtualKeyPrivate>> updateVirtualKeys(List<VirtualKeyPrivate> virtualKeyPrivateList);

    Single<VirtualKeyPrivate> createVirtualKey(CreateVirtualKeyJsonRequest createVirtualKeyJsonRequest);

    Single<VirtualKeyPrivate> updateVirtualKey(UpdateVirtualKeyJsonRequest updateVirtualKeyJsonRequest);

    /**
     * Emits a revocation result rather than the revoked key.
     */
    Single<VirtualKeyRevocationResult> revokeVirtualKey(RevokeVirtualKeyJsonRequest revokeVirtualKeyJsonRequest);
}
