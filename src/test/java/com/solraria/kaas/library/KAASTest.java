/*
 * Tests the lifecycle of the KAAS.shared singleton under Robolectric: argument checks and double
 * init, injection, handing out the configured authentication controller, and clear. It also covers
 * the exceptions thrown before init or without an open session, and the state rules of Callable,
 * which can be run once and is given as sync, async or rx. tearDown calls clear after each test,
 * so every test starts uninitialized.
 */
package com.solraria.kaas.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.solraria.kaas.library.exception.AlreadyInitializedException;
import com.solraria.kaas.library.exception.NotInitializedException;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.external.UserAuthenticationController;
import com.solraria.kaas.library.external.VirtualKey;
import com.solraria.kaas.stubs.security.AndroidKeyStoreProvider;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KAASTest {

    private Application app;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        app = RuntimeEnvironment.getApplication();
        // WorkManager.initialize throws if called twice in a process, so it only runs when no
        // instance exists yet.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
    }

    @After
    public void tearDown() throws IllegalAccessException {
        // Returns the singleton to its uninitialized state so the next test can call init again.
        KAAS.shared.clear();
    }

    private void init() {
        // Each init here sets all three allow switches on the config.
        KAAS.shared.init(new KAAS.Config(app).allowRooted().allowRunOnSimulator().allowDebugMode());
    }

    @Test
    public void initBuildsTheGraphOnceAndRejectsNullAndSecondInit() throws Exception {
        try {
            // A null config is rejected with IllegalArgumentException before anything is built.
            KAAS.shared.init((ConfigIntf) null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        init();
        // Reflection checks that every @Inject field of KAAS was set by init.
        for (Field field : KAAS.class.getDeclaredFields()) {
            if (field.isAnnotationPresent(Inject.class)) {
                field.setAccessible(true);
                assertNotNull(field.getName(), field.get(KAAS.shared));
            }
        }
        assertNotNull(KAAS.shared.getKaasBleClient());
        try {
            // A second init without clear throws AlreadyInitializedException.
            init();
            fail();
        } catch (AlreadyInitializedException expected) {
        }
    }

    @Test
    public void theConfiguredUserAuthenticationControllerIsHandedOut() {
        UserAuthenticationController controller = new UserAuthenticationController() {
            @Override
            public Flowable<Boolean> requestUserAuthentication() {
                return Flowable.just(true);
            }

            @Override
            public Flowable<Boolean> requestSecureLockScreen() {
                return Flowable.just(true);
            }

            @Override
            public void requestCancelAuthentication() {
            }
        };
        KAAS.shared.init(new KAAS.Config(app).allowRooted().allowRunOnSimulator().allowDebugMode()
                .userAuthenticationController(controller));
        // The same controller instance given in the config is handed back, not a copy.
        assertSame(controller, KAAS.shared.getUserAuthenticationController());
    }

    @Test
    public void jobsBeforeInitThrow() {
        try {
            // Before init, plain calls, Callable factories and changeUrl all throw
            // NotInitializedException at the call itself, before any Callable is returned.
            KAAS.shared.isSessionOpened();
            fail();
        } catch (NotInitializedException expected) {
        }
        try {
            KAAS.shared.getVirtualKeys();
            fail();
        } catch (NotInitializedException expected) {
        }
        try {
            KAAS.shared.changeUrl("https://localhost/");
            fail();
        } catch (NotInitializedException expected) {
        }
    }

    @Test
    public void jobsNeedingASessionFailWhenNoneIsOpen() throws Throwable {
        init();
        // After init but with no session open, sync throws SessionClosedException and the rx forms
        // emit it as an error.
        assertEquals(false, KAAS.shared.isSessionOpened());
        try {
            KAAS.shared.getSelectedVirtualKey().sync();
            fail();
        } catch (SessionClosedException expected) {
        }
        KAAS.shared.getVirtualKeys().rx().test().await()
                .assertError(SessionClosedException.class);
        KAAS.shared.disconnect().rx().test().await()
                .assertError(SessionClosedException.class);
    }

    @Test
    public void callableRunsOnceAndReportsThroughEachForm() throws Throwable {
        init();
        Callable<VirtualKey, Single<VirtualKey>> single = KAAS.shared.getSelectedVirtualKey();
        // A new Callable is PENDING until one of its forms runs.
        assertEquals(Callable.State.PENDING, single.getState());
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // The async callback runs on another thread; the latch lets the test wait up to 5 seconds
        // for it.
        single.async(new Callback<VirtualKey>() {
            @Override
            public void onSuccess(VirtualKey result) {
                done.countDown();
            }

            @Override
            public void onFailure(Throwable throwable) {
                failure.set(throwable);
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(failure.get() instanceof SessionClosedException);
        try {
            // A Callable that already ran refuses to run again through sync, with
            // IllegalStateException.
            single.sync();
            fail();
        } catch (IllegalStateException expected) {
        }

        Callable<List<VirtualKey>, ?> flowable = KAAS.shared.getVirtualKeys();
        try {
            // The key-list Callable streams values, so sync throws UnsupportedOperationException.
            flowable.sync();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        // cancel moves it to COMPLETED, after which rx throws IllegalStateException.
        flowable.cancel();
        assertEquals(Callable.State.COMPLETED, flowable.getState());
        try {
            flowable.rx();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void clearShutsTheExecutorDownAndAllowsANewInit() throws Exception {
        init();
        ExecutorService executor = KAAS.shared.getCancelableThreadsExecutor();
        // The executor is created once and then handed out again until clear.
        assertSame(executor, KAAS.shared.getCancelableThreadsExecutor());
        KAAS.shared.clear();
        // clear shuts that executor down and makes KAAS uninitialized again.
        assertTrue(executor.isShutdown());
        try {
            KAAS.shared.isSessionOpened();
            fail();
        } catch (NotInitializedException expected) {
        }
        // Even before a new init, the getter hands out a different executor, and a fresh init then
        // works.
        assertNotSame(executor, KAAS.shared.getCancelableThreadsExecutor());
        init();
        assertEquals(false, KAAS.shared.isSessionOpened());
    }
}
