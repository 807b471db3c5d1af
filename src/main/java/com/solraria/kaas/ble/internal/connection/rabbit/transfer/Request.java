/*
 * Carries one resource request from its builder to OperationsProviderImpl, which sends the URI as
 * a string together with the method and content, then waits up to the timeout for the answer.
 */
package com.solraria.kaas.ble.internal.connection.rabbit.transfer;

import com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot.SegCode;

import java.net.URI;
import java.util.concurrent.TimeUnit;

/**
 * A request on one resource of the device, e.g. GET time/st or POST se/set.
 */
public final class Request {

    /**
     * Time a request waits for its response unless the builder sets another.
     */
    private static final long DEFAULT_TIMEOUT_SECONDS = 5;

    private final URI uri;
    private final SegCode method;
    private final byte[] content;
    private final long timeout;
    private final TimeUnit timeUnit;

    private Request(Builder builder) {
        this.uri = builder.uri;
        this.method = builder.method;
        this.content = builder.content;
        this.timeout = builder.timeout;
        this.timeUnit = builder.timeUnit;
    }

    public URI getUri() {
        return uri;
    }

    public SegCode getMethod() {
        return method;
    }

    public byte[] getContent() {
        return content;
    }

    public long getTimeout() {
        return timeout;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public static final class Builder {

        private final URI uri;
        /**
         * Defaults: new Builder(uri).build() yields a GET with empty content and a 5-second
         * timeout.
         */
        private SegCode method = SegCode.GET;
        private byte[] content = new byte[0];
        private long timeout = DEFAULT_TIMEOUT_SECONDS;
        private TimeUnit timeUnit = TimeUnit.SECONDS;

        public Builder(URI uri) {
            this.uri = uri;
        }

        /**
         * Clears any content set by an earlier post, so whichever of get or post is called last
         * decides both the method and the content.
         */
        public Builder get() {
            this.method = SegCode.GET;
            this.content = new byte[0];
            return this;
        }

        public Builder post(byte[] content) {
            this.method = SegCode.POST;
            // The array is stored by reference, not copied.
            this.content = content;
            return this;
        }

        /**
         * Replaces the 5-second default. The unit must not be null, because the request operation
         * passes it to Single.timeout.
         */
        public Builder timeout(long timeout, TimeUnit timeUnit) {
            this.timeout = timeout;
            this.timeUnit = timeUnit;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
