/*
 * Decides, inside a handshake Single's retryWhen, whether each failure is retried. Every error is
 * first delayed by the configured time. Then, while the count is below the limit, a failed-result
 * error or a timeout emits an item, which makes retryWhen resubscribe. Reaching the limit, or any
 * other error type, is emitted as an error, which ends the handshake with that error.
 */
package com.solraria.kaas.core.security.internal.tls;

import com.solraria.kaas.logging.Plop;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.reactivestreams.Publisher;

final class RetryHandler implements Function {
    private DefaultTlsClient client;
    private int retryDelay;
    private TimeUnit retryDelayUnit;
    private int maxRetries;
    /**
     * Counts retries already granted and is shared by every error the returned stream handles.
     */
    private int retryCount;

    RetryHandler(DefaultTlsClient client, int retryDelay, TimeUnit retryDelayUnit,
        int maxRetries) {
        this.client = client;
        this.retryDelay = retryDelay;
        this.retryDelayUnit = retryDelayUnit;
        this.maxRetries = maxRetries;
        this.retryCount = 0;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        // Called once per subscription, so each handshake starts with all its retries.
        retryCount = 0;
        return ((Flowable<Throwable>) o).delay(retryDelay, retryDelayUnit).flatMap(new Function<Throwable, Publisher<?>>() {
            @Override
            public Publisher<?> apply(Throwable error) {
                final int localRetryCount = retryCount;

                // With maxRetries 2, failures one and two are retried as the count goes from 0 to
                // 1 and from 1 to 2. The third failure sees 2 and is passed on, giving three
                // attempts in all, and the delay still runs before this last check.
                if (localRetryCount >= maxRetries) {
                    // All retries are used
                    Plop.e("Error during tls handshake and reach maximum retry (%d)", maxRetries, error);
                    retryCount = 0;
                    return Flowable.error(error);
                }

                if (error instanceof DefaultTlsClient.TlsHandshakeException) {
                    Plop.d("Retry tls handshake after TlsHandshakeException (retry number = %d)", localRetryCount);
                    ++retryCount;
                    return Flowable.just(((DefaultTlsClient.TlsHandshakeException) error).result);
                } else if (error instanceof TimeoutException) {
                    Plop.d("Retry tls handshake after TimeoutException (retry number = %d)", localRetryCount);
                    ++retryCount;
                    return Flowable.just(client.new TlsHandshakeException());
                } else { // Other errors are passed on
                    return Flowable.error(error);
                }
            }
        });
    }
}
