package com.solraria.kaas.core.repository.cache.d;

import com.solraria.kaas.core.repository.entity.EcuMessage;

import io.reactivex.Flowable;

import java.util.List;

public interface EcuMessageDao {

    /**
     * Emits the current rows and emits again whenever the ecu_message table changes.
     */
    Flowable<List<EcuMessage>> getAll();

    /**
     * A null id binds SQL NULL, which "=" never matches, so the stream emits only empty lists.
     */
    Flowable<List<EcuMessage>> getBySharedDeviceId(String sharedDeviceId);

    /**
     * A row with the same id as an incoming message is replaced rather than kept.
     */
    void insert(EcuMessage... ecuMessages);

    void delete(EcuMessage... ecuMessages);

    void deleteAll();
}
