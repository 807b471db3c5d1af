/*
 * Declares three ways to read ECU messages: all messages as a stream, a one-shot lookup for
 * several shared device ids, or a stream for one id. It also declares evictAll, and every
 * implementation must be Parcelable.
 */
package com.solraria.kaas.core.repository;

import android.os.Parcelable;

import com.solraria.kaas.core.EcuMessagePrivate;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * The Interface to implement all possible actions regarding ECU Messages.
 */
public interface EcuMessageRepository extends Parcelable {

    Flowable<List<EcuMessagePrivate>> getEcuMessages();

    Single<List<EcuMessagePrivate>> getEcuMessages(List<String> sharedDeviceIds);

    Flowable<List<EcuMessagePrivate>> getEcuMessages(String sharedDeviceId);

    void evictAll();
}
