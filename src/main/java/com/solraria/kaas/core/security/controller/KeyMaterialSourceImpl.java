/*
 * Supplies the device's asymmetric key pair. It loads the pair as a string from KeyMaterialStore
 * and unseals it through the VaultContract. When nothing is stored for the requested key type, it
 * creates a new pair with CryptoCore, seals it and stores it. Stored material is the Base64 text
 * of the vault-encrypted key bytes, kept under a SOFTWARE or HARDWARE key type. initialize only
 * sets the vault's OS-authentication flag, and reset clears both the store and the vault keys.
 */
package com.solraria.kaas.core.security.controller;

import android.text.TextUtils;
import android.util.Base64;

import com.solraria.kaas.core.security.common.KeyMaterial;
import com.solraria.kaas.core.security.controller.storage.KeyMaterialStore;
import com.solraria.kaas.core.security.core.CryptoCore;
import com.solraria.kaas.core.security.internal.vault.VaultContract;
import com.solraria.kaas.core.security.internal.vault.VaultKeys;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public final class KeyMaterialSourceImpl
        implements KeyMaterialSource {

    private final VaultContract vault;

    private final KeyMaterialStore keyStore;

    private final CryptoCore keyPairSource;

    /**
     * Seconds to wait between loading the stored string and using it. It is zero unless
     * setKeyStoreDurationDelay changes it.
     */
    private int keyStoreDelaySeconds = 0;

    @Inject
    public KeyMaterialSourceImpl(VaultContract vault,
                                 KeyMaterialStore keyStore,
                                 CryptoCore keyPairSource) {
        this.vault = vault;
        this.keyStore = keyStore;
        this.keyPairSource = keyPairSource;
    }

    @Override
    public final Single<Boolean> initialize(boolean isHardwareBacked) {
        // Runs on the computation scheduler and always emits true. A failure can only show up as
        // an error thrown by setOsAuthentication.
        return Single.<Boolean>create(emitter -> {
            vault.setOsAuthentication(isHardwareBacked);
            emitter.onSuccess(true);
        })
                .subscribeOn(Schedulers.computation());
    }

    @Override
    public final void setKeyStoreDurationDelay(int seconds) {
        this.keyStoreDelaySeconds = seconds;
    }

    @Override
    public final Single<KeyMaterial> getKeyMaterial(
            boolean isSoftwareBacked) {
        final KeyMaterialStore.KeyType keyType = isSoftwareBacked
                ? KeyMaterialStore.KeyType.SOFTWARE
                : KeyMaterialStore.KeyType.HARDWARE;

        // keyStore.load runs when getKeyMaterial is called, not when the Single is subscribed. The
        // delay is then applied to that already loaded value.
        return Single.just(keyStore.load(keyType))
                .delay(keyStoreDelaySeconds, TimeUnit.SECONDS)
                .flatMap(s -> {
                    // A null or empty string means nothing is stored yet. In that case a pair is
                    // generated, encrypted by the vault, and the Base64 of the sealed bytes is
                    // saved under the same key type, so later calls take the decrypt branch.
                    if (TextUtils.isEmpty(s)) {
                        return keyPairSource.generateKeyPair()
                                .map(keyPair -> new VaultKeys(
                                        keyPair.getFirst(), keyPair.getSecond()))
                                .map(pair -> (VaultKeys) vault.encrypt(
                                        pair, isSoftwareBacked))
                                .doOnSuccess(
                                        sealed -> {
                                            final String keyMaterial = Base64
                                                    .encodeToString(
                                                            sealed
                                                                    .getKeyBytes(),
                                                            Base64.DEFAULT);
                                            keyStore.save(
                                                    keyType, keyMaterial);
                                        });
                    } else {
                        // Decoding runs inside create, so a malformed Base64 string reaches
                        // subscribers as an error of the Single instead of being thrown from
                        // getKeyMaterial.
                        return Single.<VaultKeys>create(emitter -> {
                            final byte[] encoded = Base64.decode(
                                    s, Base64.DEFAULT);
                            emitter.onSuccess(new VaultKeys(encoded));
                        })
                                .map(pair -> (VaultKeys) vault.decrypt(
                                        pair, isSoftwareBacked));
                    }
                })
                .map(pair -> new KeyMaterial(
                        pair.getSecond(), pair.getFirst()));
    }

    @Override
    public final Single<VaultContract.Status> getVaultState() {
        // checkState runs as soon as getVaultState is invoked, and the Single only carries that
        // one result.
        return Single.just(vault.checkState());
    }

    @Override
    public final void reset() {
        // Removes the stored string before clearing the vault keys, so a later getKeyMaterial that
        // finds nothing stored generates a fresh pair.
        keyStore.clear();
        vault.clearKeys();
    }
}
