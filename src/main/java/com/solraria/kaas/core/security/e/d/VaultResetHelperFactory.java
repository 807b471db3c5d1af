/*
 * Dagger factory that builds a new VaultResetHelper on every get(), taking the Vault and
 * SecureStorage from their providers at that moment.
 */
package com.solraria.kaas.core.security.e.d;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VaultResetHelperFactory implements Factory {
    private Provider<SecureStorage> secureStorageProvider;
    private Provider<Vault> vaultProvider;

    public VaultResetHelperFactory(Provider<Vault> vaultProvider, Provider<SecureStorage> secureStorageProvider) {
        this.vaultProvider = vaultProvider;
        this.secureStorageProvider = secureStorageProvider;
    }

    public static VaultResetHelperFactory create(Provider<Vault> vaultProvider, Provider<SecureStorage> secureStorageProvider) {
        return new VaultResetHelperFactory(vaultProvider, secureStorageProvider);
    }

    /**
     * Builds the helper straight from given instances, without going through any provider.
     */
    public static VaultResetHelper newInstance(Vault vault, SecureStorage secureStorage) {
        return new VaultResetHelper(vault, secureStorage);
    }

    @Override
    public final Object get() {
        // The providers are asked on each call, so whether instances are shared depends on how
        // those providers are bound.
        Vault vault = vaultProvider.get();
        SecureStorage secureStorage = secureStorageProvider.get();
        return newInstance(vault, secureStorage);
    }
}
