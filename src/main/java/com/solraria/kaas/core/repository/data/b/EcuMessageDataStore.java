/*
 * Reads and clears ECU message records: one-time lookups for a list of shared device ids, plus
 * streams of all messages or of one device's messages.
 */
package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.repository.entity.EcuMessageEntity;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

public interface EcuMessageDataStore {
    Flowable<List<EcuMessageEntity>> observeAllEcuMessages();

    Single<List<EcuMessageEntity>> getEcuMessages(List<String> sharedDeviceIds);

    void clearEcuMessages();

    Flowable<List<EcuMessageEntity>> observeEcuMessages(String sharedDeviceId);
}
