/*
 * Exposes the BLE client's stream of adapter and permission states as a stream of the library's
 * own BluetoothState values, for callers holding an open session. The base class wraps the
 * Flowable built here with logging and executor scheduling and hands it out through
 * flowableCallable. Only the flowable path is implemented, so singleCallable fails here with
 * UnsupportedOperationException.
 */
package com.solraria.kaas.library.request;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.external.BluetoothState;
import com.solraria.kaas.library.session.SessionFlags;

import io.reactivex.Flowable;

import javax.inject.Inject;

public class BluetoothStateRequest extends SessionRequest<BluetoothState, Object> {

    private final SessionFlags sessionState;
    private final KaasBleClient bleClient;

    @Inject
    public BluetoothStateRequest(TaskExecutor executor, KaasSession kaasSession,
        SessionFlags sessionState, KaasBleClient bleClient) {
        super(executor, kaasSession);
        this.sessionState = sessionState;
        this.bleClient = bleClient;
    }

    @Override
    protected Flowable<BluetoothState> createFlowable(Object o) {
        // The flag is read once, when flowableCallable builds the flowable, not on each
        // subscription. A closed session yields a stream that fails at once.
        if (!sessionState.isSet(SessionFlags.Flag.SESSION_OPEN)) {
            return Flowable.error(new SessionClosedException("SDK session is closed, call KAAS#openSession() first"));
        }
        return bleClient.observeStateChanges()
            .map(state -> {
                switch (state) {
                    case BLUETOOTH_NOT_AVAILABLE:
                        return BluetoothState.BLUETOOTH_NOT_AVAILABLE;
                    case LOCATION_PERMISSION_NOT_GRANTED:
                        return BluetoothState.LOCATION_PERMISSION_NOT_GRANTED;
                    case BLUETOOTH_NOT_ENABLED:
                        return BluetoothState.BLUETOOTH_NOT_ENABLED;
                    case LOCATION_SERVICES_NOT_ENABLED:
                        return BluetoothState.LOCATION_SERVICES_NOT_ENABLED;
                    case READY:
                        return BluetoothState.READY;
                    // A BLE state without a matching case fails the whole stream instead of being
                    // skipped.
                    default:
                        throw new UnsupportedOperationException(
                            String.format("State %s not handled", state));
                }
            });
    }

    @Override
    protected String tag() {
        return "BluetoothStateChanged";
    }
}
