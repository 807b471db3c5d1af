/*
 * Checks AuthenticationRetry, used as the retryWhen handler of a request that fails with
 * UserNotAuthenticatedException. When the user never answers either prompt, two minutes of virtual
 * time must end the request with a TimeoutException and cancel the pending prompt.
 */
package com.solraria.kaas.library.c;

import static org.junit.Assert.assertTrue;

import com.solraria.kaas.core.security.exception.UserNotAuthenticatedException;
import com.solraria.kaas.library.external.UserAuthenticationController;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationRetryTest {

    @After
    public void tearDown() {
        // Removes the scheduler hook so later tests get real computation schedulers again.
        RxJavaPlugins.reset();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPromptLeftUnansweredEndsTheRequestAfterTwoMinutes() {
        TestScheduler time = new TestScheduler();
        // Every use of the computation scheduler now runs on virtual time, so advancing the clock
        // fires the two-minute limit at once.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        AtomicBoolean cancelled = new AtomicBoolean();
        // Neither prompt ever emits, standing in for a user who is away. Cancelling only records
        // that it was asked for.
        UserAuthenticationController userAway = new UserAuthenticationController() {
            @Override
            public Flowable<Boolean> requestUserAuthentication() {
                return Flowable.never();
            }

            @Override
            public Flowable<Boolean> requestSecureLockScreen() {
                return Flowable.never();
            }

            @Override
            public void requestCancelAuthentication() {
                cancelled.set(true);
            }
        };

        // Single.error fails on every subscription, so only AuthenticationRetry decides whether
        // the request ends.
        TestObserver<Object> request = Single.error(new UserNotAuthenticatedException("locked", null))
                .retryWhen(new AuthenticationRetry(userAway)).test();
        time.advanceTimeBy(2, TimeUnit.MINUTES);

        assertTrue(cancelled.get());
        request.assertError(TimeoutException.class);
    }
}
