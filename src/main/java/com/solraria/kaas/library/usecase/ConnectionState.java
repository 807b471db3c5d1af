/*
 * Reports whether the device tied to the current virtual key is connected over Bluetooth. The
 * session-open flag is checked first, then the virtual key is fetched and its Bluetooth name is
 * used to look up the device in the BLE client. When no matching device is known, the result is
 * false rather than an error.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.ble.KaasDevice;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.internal.VirtualKeyProvider;
import com.solraria.kaas.library.storage.SessionStore;

import io.reactivex.Single;

import javax.inject.Inject;

/**
 * Checks connection state to vehicle device
 */
public class ConnectionState extends UseCase<Boolean, Object> {
    private final SessionStore sessionState;
    private final VirtualKeyProvider virtualKeyProvider;
    private final KaasBleClient bleClient;

    @Inject
    public ConnectionState(TaskExecutor taskExecutor,
                           KaasSession kaasSession,
                           SessionStore sessionStore,
                           VirtualKeyProvider virtualKeyProvider,
                           KaasBleClient bleClient) {

        super(taskExecutor, kaasSession);
        this.sessionState = sessionStore;
        this.virtualKeyProvider = virtualKeyProvider;
        this.bleClient = bleClient;
    }

    @Override
    protected final Single<Boolean> createSingle(Object values) {
        // This check runs when the Single is built, not when it is subscribed, so the state of the
        // flag at build time decides whether the result is an error.
        if (!(sessionState.isEnabled(SessionStore.Key.SESSION_OPEN)) ) {
            return Single.error(new SessionClosedException("SDK session is closed, call KAAS#openSession() first"));
        }
        return virtualKeyProvider.getVirtualKey()
                .map(virtualKey -> {
                    // A null device means the BLE client has no entry for this Bluetooth name.
                    // That case is reported as not connected instead of failing.
                    KaasDevice kaasDevice = bleClient.getKaasDevice(virtualKey.getBluetoothName());
                    if (kaasDevice != null) {
                        return kaasDevice.getConnectionState().isConnected();
                    } else {
                        return false;
                    }
                });
    }

    @Override
    protected final String getOperationName() {
        return "ConnectionState";
    }
}
