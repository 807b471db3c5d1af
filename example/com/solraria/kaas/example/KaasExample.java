/*
 * README example: the host app's part of using the library, run under Robolectric (the Android
 * host here) against the stand-ins in stubs/ (backend, vehicle, native library, AndroidKeyStore).
 * Run it with: mvn -B -q test -Dtest=KaasExample -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.solraria.kaas.example;

import android.app.Application;

import com.solraria.kaas.library.Callable;
import com.solraria.kaas.library.Callback;
import com.solraria.kaas.library.KAAS;
import com.solraria.kaas.library.external.Command;
import com.solraria.kaas.library.external.ConnectionResult;
import com.solraria.kaas.library.external.CreateVirtualKeyRequest;
import com.solraria.kaas.library.external.DataItem;
import com.solraria.kaas.library.external.SelectVirtualKeyRequest;
import com.solraria.kaas.library.external.SessionRequest;
import com.solraria.kaas.library.external.SessionResponse;
import com.solraria.kaas.library.external.VirtualKey;
import com.solraria.kaas.stubs.StandIns;

import io.reactivex.Flowable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KaasExample {

    @Test
    public void run() throws Throwable {
        Application application = RuntimeEnvironment.getApplication();
        StandIns standIns = StandIns.start(application);
        // what the stand-in vehicle currently reports
        standIns.vehicle.setVehicleData(com.solraria.kaas.library.external.Item.ITEM_VEHICLESPEED.getValue(), 0f, null);
        // These two items are the ones getVehicleData asks for further down.
        standIns.vehicle.setVehicleData(com.solraria.kaas.library.external.Item.ITEM_ODOMETER.getValue(), 15230L, null);

        // a developer build on an emulator
        KAAS.shared.init(new KAAS.Config(application).allowRunOnSimulator().allowRooted().allowDebugMode());

        // sync() hands back the result itself, so each step below waits for the one before it.
        SessionRequest sessionRequest = KAAS.shared.getSessionRequestToken().sync();
        // Only the first 24 characters are printed; substring would throw on a token shorter than
        // that.
        System.out.println("session request token: " + sessionRequest.getToken().substring(0, 24) + "...");
        // the app hands the token to its backend, which answers a session response token
        String sessionResponse = standIns.backend.issueSessionResponseToken(sessionRequest.getToken());
        // The session is opened with the backend's answer before any virtual key call.
        System.out.println("openSession: " + KAAS.shared.openSession(new SessionResponse(sessionResponse)).sync());

        VirtualKey first = KAAS.shared.createVirtualKey(new CreateVirtualKeyRequest(null, StandIns.SHARED_DEVICE_ID,
                DateTime.now(), DateTime.now().plusDays(7), 100, "LOCK", true)).sync();
        VirtualKey second = KAAS.shared.createVirtualKey(new CreateVirtualKeyRequest(null, StandIns.SHARED_DEVICE_ID,
                DateTime.now(), DateTime.now().plusDays(1), 10, "UNLOCK", true)).sync();
        System.out.println("created: " + first.getId() + ", " + second.getId());
        // rx() gives the reactive form; blockingFirst waits for its first emission and prints only
        // that.
        System.out.println("getVirtualKeys: " + KAAS.shared.getVirtualKeys().rx().blockingFirst());
        // The first key created is the one selected, before scanning and connecting.
        System.out.println("selectVirtualKey: " + KAAS.shared.selectVirtualKey(new SelectVirtualKeyRequest(first)).sync().getId());

        System.out.println("scan: " + KAAS.shared.scan(5).sync());
        // the connection lasts while the app keeps the connect call running
        Callable<ConnectionResult, Flowable<ConnectionResult>> connection = KAAS.shared.connect(20);
        // Holds whichever comes first, the result or the error, so the test thread can wait for
        // the callback.
        BlockingQueue<Object> connected = new LinkedBlockingQueue<>();
        connection.async(new Callback<ConnectionResult>() {
            @Override
            public void onSuccess(ConnectionResult result) {
                connected.add(result);
            }

            @Override
            public void onFailure(Throwable error) {
                connected.add(error);
            }
        });
        // take() blocks until one callback has fired and prints either a ConnectionResult or a
        // Throwable; the steps below run in both cases.
        System.out.println("connect: " + connected.take());
        System.out.println("sendCommand(LOCK): " + KAAS.shared.sendCommand(Command.LOCK).sync());
        System.out.println("getVehicleData: " + KAAS.shared.getVehicleData(DataItem.VEHICLE_SPEED, DataItem.ODOMETER).sync());
        System.out.println("disconnect: " + KAAS.shared.disconnect().sync());
        // The connect call is cancelled only after disconnect, ending the running call that kept
        // the connection.
        connection.cancel();
        System.out.println("closeSession: " + KAAS.shared.closeSession().sync());

        // Clearing follows closeSession and leaves the shared instance reset.
        KAAS.shared.clear();
        standIns.stop();
    }
}
