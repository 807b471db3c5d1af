/*
 * Tests the SecurityController from SecurityFactory under Robolectric: key pair creation and
 * reset, signing and verification, and a TLS session with a scripted peer. setUp installs the
 * keystore provider and fetches the controller for each test. The session test passes data to the
 * peer through tlsWriteData and pushes data back through the peer's processor, checking the slot
 * byte added on the way out and removed on the way in.
 */
package com.solraria.kaas.core.security.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.core.security.SecurityFactory;
import com.solraria.kaas.core.security.TlsCommunication;
import com.solraria.kaas.core.security.TlsDataContainer;
import com.solraria.kaas.core.security.TlsWriteDataRequest;
import com.solraria.kaas.core.security.TlsWriteDataResponse;
import com.solraria.kaas.core.security.UnencryptedData;
import com.solraria.kaas.core.security.internal.vault.VaultContract;
import com.solraria.kaas.stubs.security.AndroidKeyStoreProvider;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subscribers.TestSubscriber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SecurityControllerImplTest {

    /**
     * Fetched anew in setUp for each test.
     */
    private SecurityController controller;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        controller = SecurityFactory.INSTANCE.getSecurityController(RuntimeEnvironment.getApplication());
    }

    /**
     * getPublicKey returns Base64 text; verifyData takes the decoded key bytes.
     */
    private byte[] publicKeyDer(boolean hardwareBacked) {
        return Base64.decode(controller.getPublicKey(hardwareBacked).blockingGet(), Base64.DEFAULT);
    }

    @Test
    public void keyPairIsCreatedOnceKeptInTheVaultAndClearedByReset() {
        // A second initProvider succeeds and keeps the online key pair made by the first.
        assertEquals(SecurityController.InitResult.SUCCESSFUL, controller.initProvider(true).blockingGet());
        final String online = controller.getPublicKey(true).blockingGet();
        assertEquals(online, controller.getPublicKey(true).blockingGet());
        assertEquals(SecurityController.InitResult.SUCCESSFUL, controller.initProvider(true).blockingGet());
        assertEquals(online, controller.getPublicKey(true).blockingGet());
        // the offline (software, OS-authentication) key is another pair
        final String offline = controller.getPublicKey(false).blockingGet();
        assertNotEquals(online, offline);
        assertEquals(offline, controller.getPublicKey(false).blockingGet());
        // While both pairs exist, the vault reports VALID.
        assertEquals(VaultContract.Status.VALID, controller.checkVaultState().blockingGet());

        // reset leaves the vault CORRUPTED, and the next initProvider makes a new online key pair.
        controller.reset();
        assertEquals(VaultContract.Status.CORRUPTED, controller.checkVaultState().blockingGet());
        controller.initProvider(true).blockingGet();
        assertNotEquals(online, controller.getPublicKey(true).blockingGet());
    }

    @Test
    public void signatureVerifiesOnlyTheSignedMessage() {
        controller.initProvider(true).blockingGet();
        final byte[] message = "virtual key".getBytes(StandardCharsets.UTF_8);
        // Signed with the online key, so only the online public key verifies it.
        final byte[] signature = controller.signData(true, message).blockingGet();
        final byte[] key = publicKeyDer(true);

        assertTrue(controller.verifyData(message, signature, key).blockingGet());
        final byte[] changed = message.clone();
        // Flipping the low bit of the first byte must make verification fail.
        changed[0] ^= 1;
        assertFalse(controller.verifyData(changed, signature, key).blockingGet());
        assertFalse(controller.verifyData(message, signature, publicKeyDer(false)).blockingGet());
        // With key, message and signature passed in the wrong places, verification also returns
        // false.
        assertFalse(controller.verifyData(key, message, signature).blockingGet());
    }

    @Test
    public void sessionCarriesDataBothWays() throws Exception {
        final Peer peer = new Peer();
        final VirtualKeyPrivate virtualKey = new VirtualKeyPrivate();
        // The device key is the controller's own online public key, so the session can be opened
        // against this same controller.
        virtualKey.setSharedDevicePublicKey(Base64.encodeToString(publicKeyDer(true), Base64.DEFAULT));
        virtualKey.setFlagClientDevicePublicKeyOnline(true);
        // Slot 5 is the byte that shows up in front of each frame the peer sees.
        virtualKey.setSlotId(5);
        // Before openSession, writes report the session closed.
        assertEquals(SecurityController.OperationResult.TLS_SESSION_CLOSED,
                controller.tlsWriteData(new byte[]{1}).blockingGet());

        assertEquals(SecurityController.SessionResult.SUCCESSFUL,
                controller.openSession(peer, virtualKey, true).blockingGet());
        // Subscribed before the peer pushes data, since incoming is a PublishProcessor, which
        // hands items only to subscribers present when they are emitted.
        final TestSubscriber<UnencryptedData> received = controller.tlsDataReceived().test();

        assertEquals(SecurityController.OperationResult.SUCCESSFUL,
                controller.tlsWriteData(new byte[]{0x10, 0x20}).blockingGet());
        // The write reaches the peer on another thread, so this polls up to 50 times 20 ms, about
        // one second, for it to arrive.
        for (int i = 0; i < 50 && peer.written.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The peer receives the two data bytes with slot id 5 placed in front.
        assertArrayEquals(new byte[]{5, 0x10, 0x20}, peer.written.get(0));

        // An incoming frame starting with slot 5; the data delivered to subscribers has that first
        // byte removed.
        peer.incoming.onNext(new TlsDataContainer(new byte[]{5, 0x10, 0x00, (byte) 0x90}));
        // Waits up to 2000 ms for one value.
        received.awaitCount(1, () -> { }, 2000);
        assertArrayEquals(new byte[]{0x10, 0x00, (byte) 0x90}, received.values().get(0).getData());

        controller.closeSession();
        // After closeSession, writes report the session closed again.
        assertEquals(SecurityController.OperationResult.TLS_SESSION_CLOSED,
                controller.tlsWriteData(new byte[]{1}).blockingGet());
    }

    /** The vehicle's side of the transport. */
    private static final class Peer implements TlsCommunication {
        /**
         * CopyOnWriteArrayList because writes are added from the controller's thread while the
         * test thread polls.
         */
        final List<byte[]> written = new CopyOnWriteArrayList<>();
        final PublishProcessor<TlsDataContainer> incoming = PublishProcessor.create();

        @Override
        public Single<TlsWriteDataResponse> writeData(TlsWriteDataRequest request) {
            // Records every write and answers SUCCESSFUL at once.
            written.add(request.getData());
            return Single.just(TlsWriteDataResponse.build(TlsWriteDataResponse.State.SUCCESSFUL));
        }

        @Override
        public Flowable<TlsDataContainer> dataReceived() {
            return incoming;
        }
    }
}
