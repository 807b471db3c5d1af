/*
 * Wraps a RabbitAuthenticationController whose skipTimeSync is fixed to false, and forwards revoke
 * to it. authenticate casts the connection to RckTwoBleConnection and passes only its transfer
 * service and auth service to the wrapped controller's two-argument authenticate, so that
 * controller works on those two services rather than on the connection object.
 */
package com.solraria.kaas.library.internal.e;

import com.solraria.kaas.ble.KaasBleConnection;
import com.solraria.kaas.ble.internal.authentication.AuthenticationController;
import com.solraria.kaas.ble.internal.connection.rcktwo.RckTwoBleConnection;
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
 * Authenticates an RCK2 connection with the same steps as a Rabbit connection; the
 * time sync always runs.
 */
public final class Rck2AuthenticationController implements AuthenticationController {

    private final RabbitAuthenticationController controller;

    public Rck2AuthenticationController(EcuMessageSender ecuMessageSender, EcuCommandSyncer ecuCommandSyncer, TimeSyncService timeSyncService, SecurityController securityController, VirtualKeyRepository virtualKeyRepository, VirtualKeyStore virtualKeyStore, VirtualKeyPrivate virtualKey) {
        // The last argument, false, is the skipTimeSync flag; the VirtualKeyStore is wrapped in a
        // new KeyStateStore, as in DefaultAuthenticationController.
        this.controller = new RabbitAuthenticationController(ecuMessageSender, ecuCommandSyncer, timeSyncService, securityController, virtualKeyRepository, new KeyStateStore(virtualKeyStore), virtualKey, false);
    }

    @Override
    public final Single<AuthenticationState> authenticate(KaasBleConnection kaasBleConnection) {
        // Only an RckTwoBleConnection is accepted; any other connection type fails this cast.
        RckTwoBleConnection connection = (RckTwoBleConnection) kaasBleConnection;
        // Both services are read from the connection at each call and passed on in this order,
        // transfer service first.
        return controller.authenticate(connection.getTransferService(), connection.getAuthService());
    }

    @Override
    public final void revoke() {
        // Revocation is left wholly to the wrapped controller.
        controller.revoke();
    }
}
