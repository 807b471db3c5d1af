/*
 * Retry policy for RxJava retryWhen. A TimeoutException triggers an immediate resubscription until
 * the limit is reached; any other error, or a timeout at the limit, ends the stream with that
 * error. With maxRetries 5 the source is subscribed at most five times.
 */
package com.solraria.kaas.library.internal.c.d;

import com.solraria.kaas.logging.Plop;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeoutException;

final class RetryOnTimeout implements Function<Flowable<Throwable>, Flowable<?>> {

    private int maxRetries = 5;
    private int retryCount = 1;

    RetryOnTimeout(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public final Flowable<?> apply(Flowable<Throwable> attempts) {
        return attempts.flatMap(throwable -> {
            // The count lives in this instance and resets to 1 only when the limit is hit; other
            // errors leave it unchanged.
            if (retryCount >= maxRetries) {
                Plop.e("Time synchronization reach maximum retry");
                retryCount = 1;
                return Flowable.error(throwable);
            } else if (throwable instanceof TimeoutException) {
                Plop.w("Time synchronization retrying...");
                retryCount++;
                return Flowable.just(throwable);
            } else {
                return Flowable.error(throwable);
            }
        });
    }
}
