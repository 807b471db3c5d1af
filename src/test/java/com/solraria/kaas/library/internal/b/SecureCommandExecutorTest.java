/*
 * Tests how SecureCommandExecutor turns the vehicle's reply to a command into a CommandResult. The
 * proxied SecurityController returns the shared processor for tlsDataReceived. Every other method
 * returns a Single that pushes the prepared reply into that processor and then reports SUCCESSFUL,
 * so the answer arrives while the write is running. send stores the reply and executes the command
 * bytes 0x05 0x01 with the argument 6.
 */
package com.solraria.kaas.library.internal.b;

import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.core.security.UnencryptedData;
import com.solraria.kaas.library.external.CommandResult;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.After;
import org.junit.Test;

public class SecureCommandExecutorTest {

    /**
     * A PublishProcessor replays nothing, so the executor only sees the answer if it subscribed to
     * tlsDataReceived before the write ran.
     */
    private final PublishProcessor<UnencryptedData> received = PublishProcessor.create();
    /**
     * Set by send before execute, and read when the proxied write runs.
     */
    private byte[] reply;

    // The vehicle answers while the write runs, as the pass-through channel does.
    private final SecurityController securityController = (SecurityController) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{SecurityController.class},
            (proxy, method, args) -> method.getName().equals("tlsDataReceived") ? received
                    : Single.fromCallable(() -> {
                        received.onNext(new UnencryptedData(reply));
                        return SecurityController.OperationResult.SUCCESSFUL;
                    }));

    private TestObserver<CommandResult> send(byte... answer) {
        reply = answer;
        return new SecureCommandExecutor(securityController).execute(6, new byte[]{0x05, 0x01}).test();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void successComesFromTheVehicleAnswer() {
        // A reply that starts with the command's first byte, 0x05, and then carries 0x00 0x90
        // gives SUCCESSFUL.
        send((byte) 0x05, (byte) 0x00, (byte) 0x90).assertValue(CommandResult.SUCCESSFUL);
    }

    @Test
    public void refusalGivesTheVehicleErrorCode() {
        // With 0x00 0x00 after the command byte, a trailing 0x01 maps to ACCESS_DENIED; without a
        // trailing byte the result is ERROR_UNKNOWN.
        send((byte) 0x05, (byte) 0x00, (byte) 0x00, (byte) 0x01).assertValue(CommandResult.ACCESS_DENIED);
        send((byte) 0x05, (byte) 0x00, (byte) 0x00).assertValue(CommandResult.ERROR_UNKNOWN);
    }

    @Test
    public void answerToAnotherCommandTimesOut() {
        // Virtual time on the computation scheduler lets the wait for an answer expire without
        // real delay.
        TestScheduler scheduler = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        // The reply starts with 0x06 rather than the command's 0x05, so it is not taken as the
        // answer. Nothing is emitted until six virtual seconds pass, and then the TimeoutException
        // arrives.
        TestObserver<CommandResult> observer = send((byte) 0x06, (byte) 0x00, (byte) 0x90);
        observer.assertNoValues().assertNoErrors();
        scheduler.advanceTimeBy(6, TimeUnit.SECONDS);
        observer.assertError(TimeoutException.class);
    }
}
