/*
 * Runs the session and virtual-key jobs against the backend started by StandIns. setUp starts the
 * backends and inits KAAS.shared with a logger that collects every message; tearDown closes a
 * session left open, clears KAAS and stops the backends. openSession takes a request token from
 * the library, has the backend answer it and opens the session with the response, which the other
 * tests need before any key job.
 */
package com.solraria.kaas.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.solraria.kaas.core.security.exception.SecurityException;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.external.CreateVirtualKeyRequest;
import com.solraria.kaas.library.external.OpenSessionResult;
import com.solraria.kaas.library.external.RevokeVirtualKeyRequest;
import com.solraria.kaas.library.external.RevokeVirtualKeyResult;
import com.solraria.kaas.library.external.SelectVirtualKeyRequest;
import com.solraria.kaas.library.external.SessionRequest;
import com.solraria.kaas.library.external.SessionResponse;
import com.solraria.kaas.library.external.UpdateVirtualKeyRequest;
import com.solraria.kaas.library.external.VirtualKey;
import com.solraria.kaas.logging.Plop;
import com.solraria.kaas.stubs.StandIns;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The session and virtual-key jobs of KaasIntf, from KAAS.init against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class KaasSessionJobsTest {

    private StandIns standIns;
    /**
     * CopyOnWriteArrayList because the logger may be called from the library's background threads
     * while the test reads the list.
     */
    private final List<String> logged = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        standIns = StandIns.start(app);
        // Every log message from the library is added to logged, which the key test checks for
        // request body fields.
        KAAS.shared.init(new KAAS.Config(app).allowRooted().allowRunOnSimulator().allowDebugMode().setLogger(new Plop.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                logged.add(message);
            }
        }));
    }

    @After
    public void tearDown() throws Throwable {
        // Only an open session is closed; clear then resets KAAS before the backends stop.
        if (KAAS.shared.isSessionOpened()) {
            KAAS.shared.closeSession().sync();
        }
        KAAS.shared.clear();
        standIns.stop();
    }

    private void openSession() throws Throwable {
        SessionRequest request = KAAS.shared.getSessionRequestToken().sync();
        // The backend turns the library's request token into the response token that openSession
        // needs.
        String response = standIns.backend.issueSessionResponseToken(request.getToken());
        assertEquals(OpenSessionResult.SUCCESSFUL, KAAS.shared.openSession(new SessionResponse(response)).sync());
    }

    private VirtualKey createKey(String actions) throws Throwable {
        // Each key passes a null id, uses the StandIns shared device, runs from now to one day
        // later and allows 10 actions.
        return KAAS.shared.createVirtualKey(new CreateVirtualKeyRequest(null, StandIns.SHARED_DEVICE_ID,
                DateTime.now(), DateTime.now().plusDays(1), 10, actions, true)).sync();
    }

    @Test
    public void sessionRequestTokensKeepTheirKeyUntilANewSessionIsRequested() throws Throwable {
        String first = KAAS.shared.getSessionRequestToken().sync().getToken();
        String second = KAAS.shared.getSessionRequestToken().sync().getToken();
        // Request tokens begin with "1$", and asking twice without a new session gives the same
        // token.
        assertTrue(first.startsWith("1$"));
        assertEquals(first, second);
        // createSessionRequestToken closes the session first, which resets the key pair
        String fresh = KAAS.shared.createSessionRequestToken().sync().getToken();
        assertNotEquals(first, fresh);
        // createSessionRequestToken(false) makes a new token again, and getSessionRequestToken
        // then returns that one.
        String again = KAAS.shared.createSessionRequestToken(false).sync().getToken();
        assertNotEquals(fresh, again);
        assertEquals(again, KAAS.shared.getSessionRequestToken().sync().getToken());
        assertFalse(KAAS.shared.isSessionOpened());
        assertEquals(OpenSessionResult.SUCCESSFUL,
                KAAS.shared.openSession(new SessionResponse(standIns.backend.issueSessionResponseToken(again))).sync());
        assertTrue(KAAS.shared.isSessionOpened());
        // closeSession returns true, and a key list asked for afterwards fails with
        // SessionClosedException, rethrown by blockingFirst.
        assertTrue(KAAS.shared.closeSession().sync());
        assertFalse(KAAS.shared.isSessionOpened());
        try {
            KAAS.shared.getVirtualKeys().rx().blockingFirst();
            fail("keys without a session");
        } catch (SessionClosedException expected) {
        }
    }

    @Test
    public void createSessionRequestTokenWithKeyNeedsAUserAuthenticationController() {
        try {
            // setUp configured no UserAuthenticationController, so asking for a token with a key
            // throws IllegalArgumentException at the call.
            KAAS.shared.createSessionRequestToken(true);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void keysAreCreatedListedUpdatedSelectedAndRevoked() throws Throwable {
        openSession();
        VirtualKey first = createKey("LOCK");
        VirtualKey second = createKey("UNLOCK");
        List<VirtualKey> keys = KAAS.shared.getVirtualKeys().rx().blockingFirst();
        assertEquals(2, keys.size());
        assertEquals(2, standIns.backend.virtualKeys().size());

        // The update passes the key's current version and sets 3 allowed actions; the id stays the
        // same.
        VirtualKey updated = KAAS.shared.updateVirtualKey(new UpdateVirtualKeyRequest(first.getId(), null,
                first.getVirtualKeyVersion(), DateTime.now(), DateTime.now().plusDays(2), 3, "LOCK", true)).sync();
        assertEquals(first.getId(), updated.getId());
        assertEquals(3, updated.getNumberOfActionsAllowed());

        // The selected key is then what getSelectedVirtualKey returns.
        VirtualKey selected = KAAS.shared.selectVirtualKey(new SelectVirtualKeyRequest(second.getId())).sync();
        assertEquals(second.getId(), selected.getId());
        assertEquals(second.getId(), KAAS.shared.getSelectedVirtualKey().sync().getId());

        // After revoking the first key, only the second remains in the list.
        assertEquals(RevokeVirtualKeyResult.OK,
                KAAS.shared.revokeVirtualKey(new RevokeVirtualKeyRequest(first.getId())).sync());
        keys = KAAS.shared.getVirtualKeys().rx().blockingFirst();
        assertEquals(1, keys.size());
        assertEquals(second.getId(), keys.get(0).getId());
        assertNotEquals(first.getId(), keys.get(0).getId());
        // request and response bodies stay out of the log
        assertFalse(logged.isEmpty());
        // "client_device_actions_allowed" is a field name of the backend's key JSON, so it would
        // show up in any logged body.
        assertTrue(logged.stream().noneMatch(line -> line.contains("client_device_actions_allowed")));
    }

    @Test
    public void aNullRequestIsRefused() throws Throwable {
        openSession();
        try {
            // A null request throws IllegalArgumentException at the call, before any Callable is
            // returned.
            KAAS.shared.createVirtualKey(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aKeyWhoseSignedFieldChangedIsRejected() throws Throwable {
        openSession();
        createKey("LOCK");
        assertEquals(1, KAAS.shared.getVirtualKeys().rx().blockingFirst().size());
        // Changes a field of the key stored on the backend after creation; the next fetch fails
        // with SecurityException.
        standIns.backend.virtualKeys().get(0).addProperty("client_device_actions_allowed", "UNLOCK");
        KAAS.shared.getVirtualKeys().rx().test().await().assertError(SecurityException.class);
    }

    @Test
    public void changeUrlPointsTheClientAtAnotherServer() throws Throwable {
        openSession();
        // Nothing listens at localhost port 1, so key creation fails and the backend stays empty
        // until the URL is set back to the backend's own.
        KAAS.shared.changeUrl("https://localhost:1/");
        Throwable unreachable = null;
        try {
            createKey("LOCK");
        } catch (Throwable t) {
            unreachable = t;
        }
        assertNotNull(unreachable);
        assertTrue(standIns.backend.virtualKeys().isEmpty());
        KAAS.shared.changeUrl(standIns.backend.baseUrl());
        createKey("LOCK");
        assertEquals(1, standIns.backend.virtualKeys().size());
    }

    @Test
    public void aNewPushTokenReachesTheBackend() throws Throwable {
        openSession();
        // onTokenRefresh reports true, and the backend stores the new token.
        assertTrue(KAAS.shared.onTokenRefresh("push-token-1").sync());
        assertTrue(standIns.backend.pushTokens().containsValue("push-token-1"));
    }
}
