package com.solraria.kaas.core.security.controller;

import com.solraria.kaas.core.security.common.KeyMaterial;
import com.solraria.kaas.core.security.internal.vault.VaultContract;

import io.reactivex.Single;

/**
 * Provides the local asymmetric key material, generating and storing it when none is stored
 * yet. Stored key material can be removed using {@link #reset()}.
 */
public interface KeyMaterialSource {

    /**
     * Initializes the {@link KeyMaterialSource} to be ready to use.
     *
     * @param isHardwareBacked whether the keys are to be hardware-backed.
     *
     * @return A Single that indicates the completion of the initialization. The boolean emitted is
     * always true.
     */
    Single<Boolean> initialize(boolean isHardwareBacked);

    /**
     * Gets the local asymmetric key material.
     *
     * @param isSoftwareBacked true if the key should not be hardware-backed.
     *
     * @return A Single that emits the key material.
     */
    Single<KeyMaterial> getKeyMaterial(boolean isSoftwareBacked);

    /**
     * Sets a delay that is applied before stored key material is read. Defaults to zero.
     *
     * @param seconds The delay in seconds.
     */
    void setKeyStoreDurationDelay(int seconds);

    /**
     * Gets the current state of the key material's vault.
     *
     * @return A Single that emits the vault state.
     */
    Single<VaultContract.Status> getVaultState();

    /**
     * Clears the stored key material and resets the vault.
     */
    void reset();
}
