/*
 * Starts the stand-ins a test or a run of the example needs, as the host side of a developer
 * build would: the AndroidKeyStore provider, the backend (HTTPS on loopback, trusted by this JVM),
 * the Bluetooth stack with one vehicle advertising, registered at the backend as a shared device,
 * WorkManager, and a network with Internet access. Not part of the library: it only wires the stand-ins in stubs/ together.
 */
package com.solraria.kaas.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.solraria.kaas.ble.ClientComponent;
import com.solraria.kaas.ble.KaasDevice;
import com.solraria.kaas.stubs.backend.StandInBackend;
import com.solraria.kaas.stubs.security.AndroidKeyStoreProvider;
import com.solraria.kaas.stubs.vehicle.StandInRxBleClient;
import com.solraria.kaas.stubs.vehicle.StandInVehicle;

import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;

public final class StandIns {

    public static final String SHARED_DEVICE_ID = "shared-device-1";
    public static final String VEHICLE_NAME = "a1b2-c3d4-0123456789ab";

    public final StandInBackend backend;
    public final StandInRxBleClient bluetooth;
    public final StandInVehicle vehicle;

    private StandIns(StandInBackend backend, StandInRxBleClient bluetooth, StandInVehicle vehicle) {
        this.backend = backend;
        this.bluetooth = bluetooth;
        this.vehicle = vehicle;
    }

    public static StandIns start(Application application) throws Exception {
        AndroidKeyStoreProvider.install();
        StandInBackend.trustCertificate();
        try {
            WorkManager.getInstance(application);
        } catch (IllegalStateException notInitialized) {
            WorkManager.initialize(application, new Configuration.Builder().build());
        }
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        StandInBackend backend = new StandInBackend();
        StandInRxBleClient bluetooth = new StandInRxBleClient();
        StandInVehicle vehicle = bluetooth.addVehicle(
                new StandInVehicle(VEHICLE_NAME, "AA:BB:CC:DD:EE:01", KaasDevice.Type.Rabbit));
        ClientComponent.ClientModule.rxBleClientOverride = bluetooth;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        String vehiclePublicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        backend.addSharedDevice(SHARED_DEVICE_ID, VEHICLE_NAME, vehiclePublicKey, "RABBIT", null, null);
        return new StandIns(backend, bluetooth, vehicle);
    }

    public void stop() {
        ClientComponent.ClientModule.rxBleClientOverride = null;
        backend.stop();
    }
}
