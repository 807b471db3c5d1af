package com.solraria.kaas.library.connection;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.ble.KaasDevice;
import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.library.exception.ble.KaaSBleNotConnectedException;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A guard that asserts that there is some sort of connection before allowing pipeline to continue.
 */

@Singleton
public final class BleConnectionGuard {
    /**
     * Only the boolean constructor sets this; the injected constructor leaves it false.
     */
    private boolean syncEnabled;

    @Inject
    public BleConnectionGuard() {

    }

    public BleConnectionGuard(boolean init){
        syncEnabled = init;
    }
    public final boolean isSyncEnabled() {
        return syncEnabled;
    }

    public final boolean isSuccessful() {
        return syncEnabled;
    }


    /**
     * Returns a Single function that emits the item argument if it is currently connected
     * via BLE, otherwise it emits a {@link KaaSBleNotConnectedException}.
     *
     * @param kaasBleClient The {@link KaasBleClient} to use for connection checks.
     * @return A function that asserts BLE connection on the item argument.
     */
    public static Function<VirtualKeyPrivate, Single<VirtualKeyPrivate>> connectedOnly(KaasBleClient kaasBleClient) {
        return virtualKeyPrivate -> {
            // Devices are looked up by the key's Bluetooth name. An unknown name gives null, which
            // counts as not connected.
            KaasDevice kaasDevice = kaasBleClient.getKaasDevice(virtualKeyPrivate.getBluetoothName());

            if (kaasDevice != null && kaasDevice.getConnectionState().isConnected()) {
                return Single.just(virtualKeyPrivate);
            }

            // The failure is emitted, not thrown, so a flatMap using this function ends in an
            // error signal.
            return Single.error(new KaaSBleNotConnectedException());
        };
    }

    public static Function<VirtualKeyPrivate, Single<VirtualKeyPrivate>> forClient(KaasBleClient kaasBleClient) {
        return connectedOnly(kaasBleClient);
    }

    public static Function<VirtualKeyPrivate, Single<VirtualKeyPrivate>> ensureConnected(KaasBleClient kaasBleClient) {
        return connectedOnly(kaasBleClient);
    }
}
