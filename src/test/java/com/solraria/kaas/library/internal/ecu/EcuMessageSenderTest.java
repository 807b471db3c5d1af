/*
 * Tests EcuMessageSender.sendPendingMessages against an in-memory TransferService. That service
 * answers "se/msg_id" with the vehicle's last serial and records every other request. The
 * repository is a dynamic proxy holding four stored messages. The tests check that only serials
 * above the vehicle's are posted, in ascending order, and that a refused post yields an
 * unsuccessful guard.
 */
package com.solraria.kaas.library.internal.ecu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.solraria.kaas.ble.internal.connection.rabbit.TransferService;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Notification;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Request;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Response;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot.SegProtocolError;
import com.solraria.kaas.core.EcuMessagePrivate;
import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.repository.EcuMessageRepository;
import com.solraria.kaas.library.connection.BleConnectionGuard;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EcuMessageSenderTest {

    /**
     * JUnit builds a new instance for each test, so this starts empty every time; it holds only
     * the posted requests, in the order send received them.
     */
    private final List<Request> posted = new ArrayList<>();
    /**
     * The answer code for every posted request; refusedMessageMakesTheGuardUnsuccessful switches
     * it to INTERNAL_ERROR before sending.
     */
    private SegProtocolError postResult = SegProtocolError.NO_ERROR;

    // The vehicle's last applied serial is 7.
    private final TransferService vehicle = new TransferService() {
        @Override
        public Single<Response> send(Request request) {
            String resource = request.getUri().toString();
            if (resource.equals("se/msg_id")) {
                return Single.just(new Response(SegProtocolError.NO_ERROR, resource, new byte[]{0, 0, 0, 7}));
            }
            // Any resource other than se/msg_id counts as a post: it is recorded, then answered
            // with postResult and an empty body.
            posted.add(request);
            return Single.just(new Response(postResult, resource, new byte[0]));
        }

        @Override
        public Flowable<Response> observeResource(Notification notification) {
            // Never emits or completes, so no notification ever reaches the sender.
            return Flowable.never();
        }
    };

    private static EcuMessagePrivate message(long serial) {
        EcuMessagePrivate message = new EcuMessagePrivate();
        message.setSerialNumber(serial);
        // The payload is the serial's single byte, so the posted content shows which message went
        // out (serial 8 gives {8}).
        message.setEncodedMessage(Base64.encodeToString(new byte[]{(byte) serial}, Base64.NO_WRAP));
        return message;
    }

    private BleConnectionGuard sendPending() {
        // Out of order, and 5 and 7 are not above the vehicle's 7, so both sorting and filtering
        // are exercised.
        List<EcuMessagePrivate> stored = Arrays.asList(message(9), message(5), message(8), message(7));
        // Every repository method returns the same Flowable of these four messages, whatever its
        // arguments.
        EcuMessageRepository repository = (EcuMessageRepository) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{EcuMessageRepository.class}, (proxy, method, args) -> Flowable.just(stored));
        VirtualKeyPrivate virtualKey = new VirtualKeyPrivate();
        virtualKey.setSharedDeviceId("device");
        // Waits up to 5 seconds for the stream to finish, then takes the first guard; if none was
        // emitted, get(0) throws.
        return new EcuMessageSender(repository).sendPendingMessages(vehicle, virtualKey)
                .test().awaitDone(5, TimeUnit.SECONDS).values().get(0);
    }

    @Test
    public void onlyMessagesAboveTheVehicleLastIdAreSentInSerialOrder() {
        assertEquals(true, sendPending().isSuccessful());
        assertEquals(2, posted.size());
        // i = 0 expects byte 8 and i = 1 expects byte 9: ascending serial order.
        for (int i = 0; i < 2; i++) {
            assertEquals("se/set", posted.get(i).getUri().toString());
            assertArrayEquals(new byte[]{(byte) (8 + i)}, posted.get(i).getContent());
        }
    }

    @Test
    public void refusedMessageMakesTheGuardUnsuccessful() {
        postResult = SegProtocolError.INTERNAL_ERROR;
        assertEquals(false, sendPending().isSuccessful());
    }
}
