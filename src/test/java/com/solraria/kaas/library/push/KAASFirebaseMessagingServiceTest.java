package com.solraria.kaas.library.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.solraria.kaas.library.KAAS;
import com.solraria.kaas.library.external.SessionResponse;
import com.solraria.kaas.library.external.VirtualKey;
import com.solraria.kaas.logging.Plop;
import com.solraria.kaas.stubs.backend.StandInBackend;
import com.solraria.kaas.stubs.security.AndroidKeyStoreProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KAASFirebaseMessagingServiceTest {

    /**
     * The log message the tests treat as the sign that key synchronisation finished.
     */
    private static final String SYNC_DONE = "Synchronized keys done.";

    /**
     * A copy-on-write list lets the test thread scan it while other threads append.
     */
    private final List<String> logs = new CopyOnWriteArrayList<>();
    private StandInBackend backend;
    private KAASFirebaseMessagingService service;

    @Before
    public void setUp() throws Throwable {
        // The certificate must be trusted before KAAS builds any HTTPS client, so this comes
        // before init.
        AndroidKeyStoreProvider.install();
        StandInBackend.trustCertificate();
        Application app = RuntimeEnvironment.getApplication();
        // WorkManager is process-wide and initialize throws if it already ran, so only the first
        // test initialises it.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
        backend = new StandInBackend();
        // The id "car-1" must match the one addVirtualKey uses in the test.
        backend.addSharedDevice("car-1", "0a1b-2c3d-0123456789ab",
                Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP), "RABBIT", "0000fff0-0000-1000-8000-00805f9b34fb", "filter");
        KAAS.shared.init(new KAAS.Config(app).allowRooted().allowRunOnSimulator().allowDebugMode()
                .setLogger(new Plop.Tree() {
                    @Override
                    protected void log(int priority, String tag, String message, Throwable t) {
                        logs.add(message);
                    }
                }));
        // The backend answers the library's request token with a response token naming its own
        // host and port; sync() blocks until the session is open.
        String token = KAAS.shared.getSessionRequestToken().sync().getToken();
        KAAS.shared.openSession(new SessionResponse(backend.issueSessionResponseToken(token))).sync();
        // Creates the service and runs its onCreate, so its handlers can be called directly.
        service = Robolectric.setupService(KAASFirebaseMessagingService.class);
    }

    @After
    public void tearDown() throws IllegalAccessException {
        KAAS.shared.clear();
        backend.stop();
    }

    /**
     * Polls up to 100 times at 100 ms intervals, roughly 10 seconds, and stops early once the
     * condition holds; a final check gives the result.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void onlyASynchronisationMessageFetchesTheKeys() throws Throwable {
        long now = System.currentTimeMillis() / 1000;
        // The key is valid from now until one hour later, allows actions "FF" three times, and has
        // the online flag false.
        String id = backend.addVirtualKey("car-1", now, now + 3600, "FF", 3, false);

        service.onMessageReceived(new RemoteMessage.Builder("kaas@fcm").addData("type", "OTHER").build());
        // An absence cannot be awaited, so a fixed 2-second pause is the window in which a wrong
        // sync would show up.
        Thread.sleep(2000);
        assertFalse(logs.contains(SYNC_DONE));

        service.onMessageReceived(new RemoteMessage.Builder("kaas@fcm")
                .addData("type", KAASFirebaseMessagingService.KEY_SYNCHRONISATION).build());
        assertTrue(await(() -> logs.contains(SYNC_DONE)));

        // Unreachable, the list comes from what the synchronisation stored locally.
        backend.setReachable(false);
        boolean found = false;
        // blockingFirst takes the first list emitted, which comes from local storage since the
        // backend is now unreachable.
        for (VirtualKey key : KAAS.shared.getVirtualKeys().rx().blockingFirst()) {
            found |= key.getId().equals(id);
        }
        assertTrue(found);
    }

    @Test
    public void aNewTokenReachesTheBackend() throws InterruptedException {
        service.onNewToken("push-token-1");
        // Push tokens are keyed by the session's random API key, so only the value can be matched.
        assertTrue(await(() -> backend.pushTokens().containsValue("push-token-1")));
    }
}
