/*
 * Wraps a RabbitAuthenticationController built in the constructor and forwards authenticate and
 * revoke to it. The constructor passes its dependencies through unchanged, except that the
 * VirtualKeyStore is wrapped in a new KeyStateStore and skipTimeSync comes from the caller.
 */
package com.solraria.kaas.library.internal.e;

import com.solraria.kaas.ble.KaasBleConnection;
import com.solraria.kaas.ble.internal.authentication.AuthenticationController;
import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.a.VirtualKeyStore;
import com.solraria.kaas.library.internal.authentication.RabbitAuthenticationController;
import com.solraria.kaas.library.internal.c.d.TimeSyncService;
import com.solraria.kaas.library.internal.ecu.EcuCommandSyncer;
import com.solraria.kaas.library.internal.ecu.EcuMessageSender;
import com.solraria.kaas.library.store.KeyStateStore;

import io.reactivex.Single;

/**
 * Authenticates every connection that is not RCK2 as a Rabbit connection.
 */
public final class DefaultAuthenticationController implements AuthenticationController {

    private final RabbitAuthenticationController controller;

    public DefaultAuthenticationController(EcuMessageSender ecuMessageSender, EcuCommandSyncer ecuCommandSyncer, TimeSyncService timeSyncService, SecurityController securityController, VirtualKeyRepository virtualKeyRepository, VirtualKeyStore virtualKeyStore, VirtualKeyPrivate virtualKey, boolean skipTimeSync) {
        // A fresh KeyStateStore is made here; it holds no state of its own and only reads and
        // marks keys in the given VirtualKeyStore.
        this.controller = new RabbitAuthenticationController(ecuMessageSender, ecuCommandSyncer, timeSyncService, securityController, virtualKeyRepository, new KeyStateStore(virtualKeyStore), virtualKey, skipTimeSync);
    }

    @Override
    public final Single<AuthenticationState> authenticate(KaasBleConnection kaasBleConnection) {
        // The whole connection is handed on, unlike the RCK2 controller, which passes only its
        // transfer and auth services.
        return controller.authenticate(kaasBleConnection);
    }

    @Override
    public final void revoke() {
        controller.revoke();
    }
}
