package com.solraria.kaas.core.repository;

import android.content.Context;

import com.solraria.kaas.core.repository.data.setup.DataRepositoryInitializer;
import com.solraria.kaas.core.repository.data.ClientDeviceDataRepository;
import com.solraria.kaas.core.repository.internal.injection.ComponentHolder;
import com.solraria.kaas.core.repository.net.RestApi;

import dagger.internal.Preconditions;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public enum RepositoryFactory {
    INSTANCE;

    @Inject
    VirtualKeyRepository virtualKeyRepository;
    @Inject
    ClientDeviceDataRepository clientDeviceRepository;
    @Inject
    EcuCommandRepository ecuCommandRepository;
    @Inject
    EcuMessageRepository ecuMessageRepository;
    @Inject
    RtcSyncRepository rtcSyncRepository;
    @Inject
    RestApi restApi;

    /**
     * Set on the first init call and never cleared.
     */
    AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Initializes the repositories with the application context.
     *
     * Only the first call has an effect; later calls are ignored.
     *
     * Configuration parameters are
     * certificate pinner  new CertificatePinner.Builder().build()
     * num retries  0
     * throw classes  none
     * timeout  10 seconds
     * log level  NONE
     *
     * @param context Application context
     */
    public final void init(Context context) {
        init(new Config(context));
    }

    /**
     * Initializes the repositories with the given configuration.
     *
     * Only the first call has an effect; later calls are ignored.
     *
     * @param config See {@link Config} Configuration parameters to initialize the repositories
     */
    public final void init(Config config) {

        // The lock makes a concurrent second caller wait until the first has finished injecting.
        // If the first attempt throws, the flag is already true, so later calls do nothing.
        synchronized (this) {
            if (!initialized.getAndSet(true)) {
                ComponentHolder
                        .initialize(
                                config.context,
                                config.httpLogLevel,
                                config.retryNumber,
                                config.throwableClasses,
                                config.callTimeout,
                                config.certificatePinner);

                // Must follow ComponentHolder.initialize; it fills the fields the getters
                // check.
                ComponentHolder.getComponent().inject(this);

                // Runs only after injection, once per process like the rest of this block.
                DataRepositoryInitializer initializer = new DataRepositoryInitializer();
                initializer.initialize();
                initializer.prepare();
            }
        }

    }

    /**
     * Each getter throws IllegalStateException until init has completed.
     */
    public final ClientDeviceDataRepository getClientDeviceRepository() {
        if (clientDeviceRepository == null) {
            throw new IllegalStateException("Call RepositoryFactory#init() first");
        }
        return clientDeviceRepository;
    }

    public final EcuCommandRepository getEcuCommandRepository() {
        if (ecuCommandRepository == null) {
            throw new IllegalStateException("Call RepositoryFactory#init() first");
        }
        return ecuCommandRepository;
    }

    public final EcuMessageRepository getEcuMessageRepository() {
        if (ecuMessageRepository == null) {
            throw new IllegalStateException("Call RepositoryFactory#init() first");
        }
        return ecuMessageRepository;
    }

    public final RtcSyncRepository getRtcSyncRepository() {
        if (rtcSyncRepository == null) {
            throw new IllegalStateException("Call RepositoryFactory#init() first");
        }
        return rtcSyncRepository;
    }

    public final VirtualKeyRepository getVirtualKeyRepository() {
        if (virtualKeyRepository == null) {
            throw new IllegalStateException("Call RepositoryFactory#init() first");
        }
        return virtualKeyRepository;
    }

    public final RestApi getRestApi() {
        if (restApi == null) {
            throw new IllegalStateException("Call RepositoryFactory#init() first");
        }
        return restApi;
    }

    public static class Config {

        private final Context context;

        /**
         * Number of retries for failed requests, range [0 .. 4].
         * Use with conjunction to {@link #throwableClasses}.
         * Value out of range will throw {@link IllegalArgumentException}.
         */
        private int retryNumber = 0;

        /**
         * Stored in milliseconds; accepted range is [0 .. 60] seconds.
         * Value out of range will throw {@link IllegalArgumentException}
         */
        private long callTimeout = 10000L;

        private HttpLogLevel httpLogLevel = HttpLogLevel.NONE;

        private CertificatePinner certificatePinner;

        private Throwable[] throwableClasses;

        /**
         * A null context is rejected. The defaults are an empty pinner built from
         * CertificatePinner.Builder, no retry exceptions, 0 retries, a 10 s timeout and no HTTP
         * logging.
         */
        public Config(Context context) {
            this.context = Preconditions.checkNotNull(context, "Application cannot be null");
            this.certificatePinner = new CertificatePinner.Builder().build();
            this.throwableClasses = new Throwable[]{};
        }

        /**
         * Define the list exceptions that will trigger the retry policy
         *
         * @param retry         the number of retries, min value 0, max value 4
         * @param throwableList the exceptions types that will trigger the retry policy.
         *                      Default value no exceptions
         * @return the object {@link Config} for others configurations
         */
        public Config setRetryStrategy(int retry, Throwable... throwableList) {
            // Allowed retry counts are 0 to 4 inclusive.
            if (retry < 0 || retry > 4) {
                throw new IllegalArgumentException("The retry value should be between 0 and 4");
            }
            this.retryNumber = retry;
            // An empty list keeps the previously set exceptions, but the retry count above is
            // still applied. A null entry throws.
            if (throwableList.length != 0) {
                for (Throwable throwable : throwableList) {
                    Preconditions.checkNotNull(throwable, "Invalid null throwable");
                }
                // Keeps the varargs array itself.
                this.throwableClasses = throwableList;
            }
            return this;
        }

        /**
         * Set the call timeout
         *
         * @param timeout max value 60 seconds
         * @param unit    TimeUnit cannot be null
         * @return the object {@link Config} for others configurations
         */
        public Config setCallTimeout(int timeout, TimeUnit unit) {
            Preconditions.checkNotNull(unit, "TimeUnit cannot be null");

            // toSeconds truncates, so 60999 ms passes as 60 s, and 500 ms passes as 0 s. Negative
            // values are rejected.
            if (unit.toSeconds(timeout) < 0 || unit.toSeconds(timeout) > 60) {
                throw new IllegalArgumentException("The timeout value should be between 0 and 60 seconds");
            }
            // Stored in milliseconds; e.g. 30 seconds becomes 30000.
            this.callTimeout = unit.toMillis(timeout);
            return this;
        }

        /**
         * To set the HTTP logging level
         *
         * @param logLevel The level to set the logging, cannot be null
         * @return the object {@link Config} for others configurations
         */
        public Config setHttpLoggingLevel(HttpLogLevel logLevel) {
            this.httpLogLevel = Preconditions.checkNotNull(logLevel, "Log level cannot be null");
            return this;
        }

        /**
         * To set the certificate Pinner
         *
         * @param certificatePinner cannot be null
         * @return the object {@link Config} for others configurations
         */
        public Config addCertificatePinner(CertificatePinner certificatePinner) {
            this.certificatePinner = Preconditions.checkNotNull(certificatePinner, "Certificate Pinner cannot be null");
            return this;
        }
    }

}
