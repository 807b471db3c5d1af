/*
 * Declares data access for cached virtual key entities: subclasses supply the lookups,
 * observation, writes and clearing, and one concrete method combines inserts and deletes into a
 * single batch change.
 */
package com.solraria.kaas.core.repository.cache.dao;

import com.solraria.kaas.core.repository.entity.VirtualKeyEntity;

import io.reactivex.Flowable;

import java.util.List;

public abstract class VirtualKeyDao {
    public abstract List<VirtualKeyEntity> getById(String id);

    public abstract VirtualKeyEntity getByIdAndKeyOnline(String virtualKeyId, boolean flagClientDevicePublicKeyOnline);

    public abstract Flowable<List<VirtualKeyEntity>> observeAll();

    public abstract void insert(VirtualKeyEntity... records);

    public abstract void update(VirtualKeyEntity... records);

    public abstract void delete(VirtualKeyEntity... records);

    public abstract void removeAll();

    /**
     * Runs the insert step before the delete step; a null list skips that step, while an empty
     * list still calls the abstract method with an empty array.
     */
    public void updateVirtualKeys(List<VirtualKeyEntity> toInsert, List<VirtualKeyEntity> toDelete) {
        if (toInsert != null) {
            // Converts the list into the array form that the varargs insert and delete methods
            // take.
            insert(toInsert.toArray(new VirtualKeyEntity[toInsert.size()]));
        }
        if (toDelete != null) {
            delete(toDelete.toArray(new VirtualKeyEntity[toDelete.size()]));
        }
    }
}
