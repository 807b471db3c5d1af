/*
 * Tests RetryOnTimeout as a retryWhen handler with a limit of 3. A source that always times out is
 * subscribed three times in all before its TimeoutException passes through. A source that times
 * out twice succeeds on the third attempt. Any other error ends after the first attempt, with no
 * retry.
 */
package com.solraria.kaas.library.internal.c.d;

import static org.junit.Assert.assertEquals;

import io.reactivex.Single;

import java.util.concurrent.TimeoutException;

import org.junit.Test;

public class RetryOnTimeoutTest {

    private int attempts;

    private Single<String> failing(Throwable error, int failures) {
        // defer runs again on each subscription, so attempts counts the subscriptions; the first
        // `failures` of them fail and any later one emits "ok".
        return Single.defer(() -> ++attempts <= failures ? Single.<String>error(error) : Single.just("ok"));
    }

    @Test
    public void timeoutsAreRetriedUpToTheGivenLimit() {
        failing(new TimeoutException(), 10).retryWhen(new RetryOnTimeout(3)).test().assertError(TimeoutException.class);
        assertEquals(3, attempts);

        // The counter is reset, since the second case has to count only its own attempts.
        attempts = 0;
        failing(new TimeoutException(), 2).retryWhen(new RetryOnTimeout(3)).test().assertValue("ok");
        assertEquals(3, attempts);
    }

    @Test
    public void otherErrorsAreNotRetried() {
        failing(new IllegalStateException(), 10).retryWhen(new RetryOnTimeout(3)).test().assertError(IllegalStateException.class);
        assertEquals(1, attempts);
    }
}
