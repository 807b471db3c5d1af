package com.solraria.kaas.core.repository.cache.d;

import com.solraria.kaas.core.repository.entity.CacheRecord;

import io.reactivex.Flowable;

import java.util.List;

public abstract class CacheRecordDao {
    public abstract List<CacheRecord> getBySharedDeviceId(String sharedDeviceId);

    public abstract CacheRecord findBySharedDeviceId(String sharedDeviceId, boolean sharedDeviceIdCheck);

    public abstract Flowable<List<CacheRecord>> getAll();

    public abstract void insert(CacheRecord... records);

    public abstract void update(CacheRecord... records);

    public abstract void delete(CacheRecord... records);

    public abstract void deleteAll();

    /**
     * A null list skips that step. Inserts run before deletes, so a record in both lists ends up
     * deleted.
     */
    public void insertAndDelete(List<CacheRecord> toInsert, List<CacheRecord> toDelete) {
        if (toInsert != null) {
            // Each call gets its own array, so the caller's lists are left untouched.
            insert(toInsert.toArray(new CacheRecord[toInsert.size()]));
        }
        if (toDelete != null) {
            delete(toDelete.toArray(new CacheRecord[toDelete.size()]));
        }
    }
}
