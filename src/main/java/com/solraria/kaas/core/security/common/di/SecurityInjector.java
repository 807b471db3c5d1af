/*
 * Lazily builds one process-wide dependency graph for SecurityControllerImpl and applies it
 * through inject(). The constructor wires providers so that one CryptoCore is shared by the key
 * material source, the TLS engine and the Desfire command service, then hands the providers to
 * SecurityControllerInjector. KeyguardValidityHelper.setKeyguardValidity must run before the first
 * getComponent() call, because the context and validity are read only then.
 */
package com.solraria.kaas.core.security.common.di;

import android.content.Context;

import com.solraria.kaas.core.security.common.keyguard.KeyguardValidityHelper;
import com.solraria.kaas.core.security.controller.KeyMaterialSource;
import com.solraria.kaas.core.security.controller.KeyMaterialSourceImpl;
import com.solraria.kaas.core.security.controller.SecurityControllerImpl;
import com.solraria.kaas.core.security.controller.SecurityControllerInjector;
import com.solraria.kaas.core.security.controller.storage.DeviceStore;
import com.solraria.kaas.core.security.controller.storage.KeyMaterialStore;
import com.solraria.kaas.core.security.core.CryptoCore;
import com.solraria.kaas.core.security.core.DesfireCommandService;
import com.solraria.kaas.core.security.core.TlsEngine;
import com.solraria.kaas.core.security.desfire.session.DesfireAuthenticator;
import com.solraria.kaas.core.security.desfire.session.DesfireEcuCommand;
import com.solraria.kaas.core.security.internal.tls.DefaultTlsClient;
import com.solraria.kaas.core.security.internal.tls.TlsClient;
import com.solraria.kaas.core.security.vault.keystore.VaultKeyManager;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * The graph of the security controller, built once from the context and keyguard validity that
 * SecurityFactory hands to {@link KeyguardValidityHelper}.
 */
public final class SecurityInjector {

    private static SecurityInjector component;

    private final MembersInjector<SecurityControllerImpl> securityControllerMembersInjector;

    private SecurityInjector(final Context context, final int keyguardValidity) {
        // DoubleCheck makes each wrapped provider create its object once, on the first get(), and
        // return that instance afterwards; the lambdas below call cryptoCoreProvider.get(), so
        // they all receive the same CryptoCore.
        final Provider<CryptoCore> cryptoCoreProvider = DoubleCheck.provider(CryptoCore::new);
        final Provider<KeyMaterialSource> keyMaterialSourceProvider = DoubleCheck.provider(
                () -> new KeyMaterialSourceImpl(new VaultKeyManager(keyguardValidity),
                        new KeyMaterialStore(context), cryptoCoreProvider.get()));
        final Provider<TlsClient> sessionManagerProvider = DoubleCheck.provider(
                () -> new DefaultTlsClient(new TlsEngine(cryptoCoreProvider.get())));
        final Provider<DesfireAuthenticator> desfireAuthenticatorProvider = DoubleCheck.provider(
                () -> new DesfireEcuCommand(new DesfireCommandService(cryptoCoreProvider.get())));
        // Not wrapped in DoubleCheck, so every get() builds a new DeviceStore over the same
        // context.
        final Provider<DeviceStore> deviceStoreProvider = () -> new DeviceStore(context);
        securityControllerMembersInjector = SecurityControllerInjector.create(sessionManagerProvider,
                deviceStoreProvider, keyMaterialSourceProvider, cryptoCoreProvider, desfireAuthenticatorProvider);
    }

    /**
     * Synchronized lazy singleton: the first call builds the graph, and later calls return it even
     * if the helper's values have changed since.
     */
    public static synchronized SecurityInjector getComponent() {
        if (component == null) {
            component = new SecurityInjector(KeyguardValidityHelper.getContext(),
                    KeyguardValidityHelper.getKeyguardValidity());
        }
        return component;
    }

    /**
     * Fills the controller's injected members from the providers built in the constructor.
     */
    public void inject(SecurityControllerImpl securityController) {
        securityControllerMembersInjector.injectMembers(securityController);
    }
}
