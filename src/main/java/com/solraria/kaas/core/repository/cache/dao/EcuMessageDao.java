/*
 * Declares access to EcuMessageEntity records: both reads return RxJava Flowable streams of lists,
 * while insert, delete and deleteAll return nothing.
 */
package com.solraria.kaas.core.repository.cache.dao;

import com.solraria.kaas.core.repository.entity.EcuMessageEntity;

import io.reactivex.Flowable;

import java.util.List;

public interface EcuMessageDao {

    Flowable<List<EcuMessageEntity>> getAll();

    Flowable<List<EcuMessageEntity>> getBySharedDeviceId(String sharedDeviceId);

    void insert(EcuMessageEntity... ecuMessages);

    void delete(EcuMessageEntity... ecuMessages);

    void deleteAll();
}
