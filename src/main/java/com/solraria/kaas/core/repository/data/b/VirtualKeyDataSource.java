package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.VirtualKeyModel;
import com.solraria.kaas.core.repository.entity.VirtualKeyEntity;

import io.reactivex.Single;

import java.util.List;

/**
 * Repository interface to wrap around virtual key interactions
 */
public interface VirtualKeyDataSource {
    /**
     * Save the list of keys
     *
     * @param list a list of virtual keys to be saved
     */
    Single<Boolean> saveKeys(List<VirtualKeyModel> list);

    /**
     * Check whether the cached keys are still valid
     *
     * @return {@link Single} wrapping a boolean
     */
    Single<Boolean> isCacheValid();

    /**
     * Get the list of virtual keys
     *
     * @return list of {@link VirtualKeyEntity} wrapped in {@link Single}
     */
    Single<List<VirtualKeyEntity>> getVirtualKeys();

    /**
     * Clean the data cache
     */
    void clearCache();
}
