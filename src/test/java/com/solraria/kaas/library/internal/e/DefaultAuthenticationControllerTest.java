/*
 * Tests that DefaultAuthenticationController records the virtual key in VirtualKeyStore only when
 * the security controller's openSession reports SUCCESSFUL. authenticate builds every collaborator
 * as a dynamic proxy. openSession gives the chosen result, the key repository gives the test's
 * key, the ECU messages are an empty list, time sync reports NOT_NEEDED, and the Bluetooth
 * transfer and auth services never emit. The test runs it twice against the same store and key:
 * first with INVALID_KEY, then with SUCCESSFUL.
 */
package com.solraria.kaas.library.internal.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.solraria.kaas.ble.internal.authentication.AuthenticationController.AuthenticationState;
import com.solraria.kaas.ble.internal.connection.rabbit.AuthService;
import com.solraria.kaas.ble.internal.connection.rabbit.RabbitBleConnection;
import com.solraria.kaas.ble.internal.connection.rabbit.TransferService;
import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.repository.EcuCommandRepository;
import com.solraria.kaas.core.repository.EcuMessageRepository;
import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.core.security.SecurityController.SessionResult;
import com.solraria.kaas.library.KAAS;
import com.solraria.kaas.library.a.VirtualKeyStore;
import com.solraria.kaas.library.internal.c.d.SyncResult;
import com.solraria.kaas.library.internal.c.d.TimeSyncService;
import com.solraria.kaas.library.internal.ecu.EcuCommandSyncer;
import com.solraria.kaas.library.internal.ecu.EcuMessageSender;
import com.solraria.kaas.stubs.security.AndroidKeyStoreProvider;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultAuthenticationControllerTest {

    /**
     * The store and key are fields, so the second authenticate call sees whatever the first left
     * in the store.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final VirtualKeyStore store = new VirtualKeyStore(app);
    private final VirtualKeyPrivate virtualKey = new VirtualKeyPrivate();

    /**
     * Builds a proxy of one interface and sends every call to handler.
     */
    private static <T> T fake(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }

    // The controller reads the user authentication controller of the initialised KAAS.
    private AuthenticationState authenticate(SessionResult sessionResult) throws Exception {
        // WorkManager.initialize throws if it has already run in this process, so it is called
        // only once across tests.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
        AndroidKeyStoreProvider.install();
        KAAS.shared.init(new KAAS.Config(app).allowRooted().allowRunOnSimulator().allowDebugMode());
        virtualKey.setId("key");
        SecurityController security = fake(SecurityController.class,
                (proxy, method, args) -> method.getName().equals("openSession") ? Single.just(sessionResult) : null);
        VirtualKeyRepository keys = fake(VirtualKeyRepository.class, (proxy, method, args) -> Single.just(virtualKey));
        EcuMessageRepository messages = fake(EcuMessageRepository.class,
                (proxy, method, args) -> Flowable.just(Collections.emptyList()));
        TimeSyncService timeSync = fake(TimeSyncService.class,
                (proxy, method, args) -> method.getName().equals("syncTime") ? Single.just(SyncResult.NOT_NEEDED) : null);
        TransferService transfer = fake(TransferService.class, (proxy, method, args) -> Flowable.never());
        AuthService auth = fake(AuthService.class, (proxy, method, args) -> Flowable.never());
        // The finally clears KAAS.shared even when authentication fails or throws, so the next
        // call's init starts from empty state.
        try {
            return new DefaultAuthenticationController(new EcuMessageSender(messages),
                    new EcuCommandSyncer(fake(EcuCommandRepository.class, (proxy, method, args) -> null)),
                    timeSync, security, keys, store, virtualKey, false)
                    .authenticate(new RabbitBleConnection(null, auth, transfer, null))
                    .test().awaitDone(5, TimeUnit.SECONDS).values().get(0);
        } finally {
            KAAS.shared.clear();
        }
    }

    @Test
    public void sessionIsRegisteredOnlyAfterASuccessfulAuthentication() throws Exception {
        assertEquals(AuthenticationState.AUTHENTICATION_FAILED, authenticate(SessionResult.INVALID_KEY));
        // A failed authentication must leave the store without the key; the following successful
        // one must add it.
        assertFalse(store.hasVirtualKey(virtualKey));
        assertEquals(AuthenticationState.SUCCESSFUL, authenticate(SessionResult.SUCCESSFUL));
        assertTrue(store.hasVirtualKey(virtualKey));
    }
}
