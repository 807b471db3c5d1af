/*
 * Sends requests through the TransferService of a RabbitBleConnection to a StandInVehicle and
 * checks the answers: status and seed reads, setting the vehicle clock, an unknown resource, a
 * message longer than one frame, and notifications matched by a regular expression. JUnit creates
 * a new instance for each test, so every test opens its own connection in the field initialisers.
 */
package com.solraria.kaas.ble.internal.connection.rabbit.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solraria.kaas.ble.KaasDevice;
import com.solraria.kaas.ble.StandInConnections;
import com.solraria.kaas.ble.Utils;
import com.solraria.kaas.ble.internal.connection.rabbit.RabbitBleConnection;
import com.solraria.kaas.ble.internal.connection.rabbit.TransferService;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot.SegProtocolError;
import com.solraria.kaas.stubs.vehicle.StandInVehicle;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransferServiceImplTest {

    private final StandInVehicle vehicle = new StandInVehicle(StandInConnections.RABBIT_NAME, "00:11:22:33:44:01",
            KaasDevice.Type.Rabbit);
    private final TransferService transfer = ((RabbitBleConnection) StandInConnections.connect(vehicle)).getTransferService();

    private Response send(Request.Builder request) {
        return transfer.send(request.build()).blockingGet();
    }

    @Test
    public void requestsGetTheVehiclesAnswers() {
        vehicle.setSyncStatus(StandInVehicle.SYNC_NEEDED);
        Response status = send(new Request.Builder(URI.create("time/st")).get());
        assertEquals(SegProtocolError.NO_ERROR, status.getErrorCode());
        assertEquals("time/st", status.getResource());
        assertArrayEquals(new byte[]{StandInVehicle.SYNC_NEEDED}, status.getContent());

        byte[] seed = send(new Request.Builder(URI.create("time/seed")).get()).getContent();
        // The body is the seed bytes followed by the time as an 8-byte big-endian long,
        // ByteBuffer's default order, so a seed of n bytes gives a body of n + 8 bytes.
        byte[] timeSet = ByteBuffer.allocate(seed.length + 8).put(seed).putLong(1_700_000_000_000L).array();
        assertTrue(send(new Request.Builder(URI.create("se/set")).post(timeSet)).getErrorCode().isSuccessful());
        assertEquals(Long.valueOf(1_700_000_000_000L), vehicle.getClockMillis());

        // An unknown resource comes back as a NOT_FOUND code in the response rather than as a
        // failed Single.
        assertEquals(SegProtocolError.NOT_FOUND, send(new Request.Builder(URI.create("no/such")).get()).getErrorCode());
    }

    @Test
    public void messagesLongerThanTheMtuArriveWhole() {
        byte[] message = new byte[600];
        Arrays.fill(message, (byte) 7);
        // Writes 42 big-endian over the first four bytes, so the message starts 0, 0, 0, 42 and
        // the other 596 bytes stay 7.
        ByteBuffer.wrap(message).putInt(42);

        send(new Request.Builder(URI.create("se/set")).post(message).timeout(8, TimeUnit.SECONDS));

        // The vehicle stores all 600 bytes as one message, and reading se/msg_id returns 42, the
        // value in its first four bytes, as an unsigned 32-bit number.
        assertArrayEquals(message, vehicle.getEcuMessages().get(0));
        assertEquals(42, Utils.uint32(send(new Request.Builder(URI.create("se/msg_id")).get()).getContent()));
    }

    @Test
    public void notificationsMatchingTheResourceAreDelivered() {
        vehicle.queueEcuCommand(new byte[]{9, 8, 7});

        // The Java literal gives the pattern se\/get\/[1-9]+, which matches "se/get/1";
        // blockingFirst waits up to 5 seconds for the first match.
        Response notification = transfer.observeResource(new Notification.Builder("se\\/get\\/[1-9]+").build())
                .timeout(5, TimeUnit.SECONDS).blockingFirst();

        assertEquals("se/get/1", notification.getResource());
        // The queued command bytes are then read back with a GET on se/get.
        assertArrayEquals(new byte[]{9, 8, 7}, send(new Request.Builder(URI.create("se/get")).get()).getContent());
    }
}
