/*
 * Connects to the vehicle of the selected virtual key over BLE. It checks that the SDK session is
 * open, reads the selected key and scans for the device by its Bluetooth name. Unless the device
 * is already connected, it then builds an authentication controller for the key's module type,
 * connects and emits SUCCESSFUL. One timeout covers scanning and connecting together, a
 * disconnection can be retried, and BLE errors are mapped to the SDK's own exceptions. The live
 * inner subscription is kept in connectionDisposable, so a new subscription disposes the previous
 * one. When the returned Flowable ends or is cancelled, doFinally disposes it as well. The shared
 * scanFinished flag decides which kind of timeout is reported.
 */
package com.solraria.kaas.library.c;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.ble.KaasDevice;
import com.solraria.kaas.ble.KaasDeviceConfig;
import com.solraria.kaas.ble.Utils;
import com.solraria.kaas.ble.exception.BleAuthenticationException;
import com.solraria.kaas.ble.exception.KaaSBleAndroidNTooOftenScanException;
import com.solraria.kaas.ble.internal.authentication.AuthenticationController;
import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.repository.entity.ModuleType;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.exception.ble.KaaSBleAuthenticationException;
import com.solraria.kaas.library.exception.ble.KaaSBleConnectionTimeoutException;
import com.solraria.kaas.library.exception.ble.KaaSBleDisconnectedException;
import com.solraria.kaas.library.exception.ble.KaaSBleException;
import com.solraria.kaas.library.exception.ble.KaaSBleScanDeviceNotFoundException;
import com.solraria.kaas.library.external.ConnectionResult;
import com.solraria.kaas.logging.Plop;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble2.exceptions.BleScanException;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class ConnectVehicleSession extends UseCase<ConnectionResult, ConnectVehicleSession.Params> {

    /**
     * Kept in addition to the base class copy so the selected-key lookup can be subscribed on a
     * scheduler built from this executor.
     */
    private final com.solraria.kaas.library.d.TaskExecutor executor;
    private final com.solraria.kaas.library.internal.SelectedVirtualKeyProvider virtualKeyProvider;
    private final com.solraria.kaas.library.internal.c.d.TimeSyncService timeSync;
    private final com.solraria.kaas.library.a.SessionManager sessionManager;
    private final KaasBleClient bleClient;
    private final VirtualKeyRepository virtualKeyRepository;
    private final SecurityController securityController;
    private final com.solraria.kaas.library.internal.ecu.EcuMessageSender ecuMessageSender;
    private final com.solraria.kaas.library.internal.ecu.EcuCommandSyncer ecuCommandSyncer;
    // Never injected; always null
    private final AuthenticationController authenticationController;
    private final com.solraria.kaas.library.a.VirtualKeyStore keyRemover;
    /**
     * Holds the one live scan-and-connect subscription. It is instance-wide, so each subscription
     * to createFlowable replaces the one before it.
     */
    private Disposable connectionDisposable;
    // Tells a scan timeout apart from a connection timeout
    private boolean scanFinished = false;

    @Inject
    ConnectVehicleSession(
            com.solraria.kaas.library.d.TaskExecutor executor,
            KaasSession session,
            com.solraria.kaas.library.a.SessionManager sessionManager,
            KaasBleClient bleClient,
            VirtualKeyRepository virtualKeyRepository,
            com.solraria.kaas.library.internal.SelectedVirtualKeyProvider virtualKeyProvider,
            com.solraria.kaas.library.internal.c.d.TimeSyncService timeSync,
            SecurityController securityController,
            com.solraria.kaas.library.internal.ecu.EcuMessageSender ecuMessageSender,
            com.solraria.kaas.library.internal.ecu.EcuCommandSyncer ecuCommandSyncer,
            com.solraria.kaas.library.a.VirtualKeyStore keyRemover
    ) {
        super(executor, session);
        this.executor = executor;
        this.virtualKeyProvider = virtualKeyProvider;
        this.timeSync = timeSync;
        this.sessionManager = sessionManager;
        this.bleClient = bleClient;
        this.virtualKeyRepository = virtualKeyRepository;
        this.securityController = securityController;
        this.ecuMessageSender = ecuMessageSender;
        this.ecuCommandSyncer = ecuCommandSyncer;
        this.authenticationController = null;
        this.keyRemover = keyRemover;
    }

    /**
     * When the session manager is not in SESSION_OPEN, this returns an error Flowable and never
     * scans. The check runs when createFlowable is called, not when the result is subscribed.
     */
    @Override
    public final Flowable<ConnectionResult> createFlowable(Params params) {
        if (!sessionManager.isInState(com.solraria.kaas.library.a.SessionManager.State.SESSION_OPEN)) {
            return Flowable.error(
                    new SessionClosedException("SDK session is closed, call KAAS#openSession() first")
            );
        }

        // Bridges the inner Flowable chain into an Observable emitter that receives its results
        // and errors. BackpressureStrategy.LATEST keeps only the newest result when the downstream
        // is slow.
        return Observable.create((ObservableEmitter<ConnectionResult> e) -> {

            // Drops any earlier attempt before starting a new one, because every subscription
            // shares connectionDisposable.
            disposeConnection();

            // Set when the outer chain is subscribed and read in doOnNext to log the total
            // connection time.
            AtomicReference<DateTime> connectStartTime = new AtomicReference<>();

            // Resolves the selected virtual key on the executor's scheduler, then scans for and
            // connects to the device for that key.
            connectionDisposable = virtualKeyProvider
                    .getSelectedVirtualKey()
                    .subscribeOn(Schedulers.from(executor))
                    .toFlowable()
                    .flatMap(virtualKey -> {
                        // A new reference is made for each key emission, so each scan is timed on
                        // its own.
                        AtomicReference<DateTime> scanStartTime = new AtomicReference<>();
                        return bleClient
                                .scanKaasDevice(virtualKey.getBluetoothName())
                                .doOnSubscribe(disposable -> {
                                    // Reset on every scan subscription, including each
                                    // resubscription made by retry, so a later timeout is
                                    // classified by the current attempt.
                                    scanFinished = false;
                                    scanStartTime.set(new DateTime());
                                })
                                .doOnSuccess(scanResult -> {
                                    // The device was found, so a timeout from this point on is
                                    // reported as a connection timeout rather than
                                    // device-not-found.
                                    scanFinished = true;
                                    DateTime scanFinishTime = new DateTime();
                                    Plop.d("[SPEED] [SCAN VEHICLE BEFORE CONNECTION] [%s]", Utils.parseToIntervalTime(scanStartTime.get(), scanFinishTime));
                                })
                                .doOnError(throwable -> {
                                    Plop.e("ConnectVehicle::scanKaaSDevice " + throwable.getClass().getSimpleName());
                                })
                                .toFlowable()
                                .flatMap(scanResult -> {
                                    KaasDevice device = scanResult.getKaasDevice();
                                    // A device that is already connected yields SUCCESSFUL at
                                    // once, with no config built and no new connection made.
                                    if (device.getConnectionState().isConnected()) {
                                        return Flowable.just(ConnectionResult.SUCCESSFUL);
                                    } else {

                                        // Only DefaultAuthenticationController receives this flag;
                                        // the RCK_2 branch does not use it.
                                        boolean disableDeviceTimeSynchronization =
                                                params.disableDeviceTimeSynchronization;

                                        // The config built here is not used
                                        if (this.authenticationController != null) {
                                            KaasDeviceConfig kaasDeviceConfig = virtualKey.getSharedDeviceModuleType() == ModuleType.RCK_2 ?
                                                    new KaasDeviceConfig.Builder(
                                                            authenticationController,
                                                            244
                                                    ).build() :
                                                    new KaasDeviceConfig.Builder(
                                                            authenticationController,
                                                            244
                                                    ).build();
                                        }

                                        // A fresh config is built for each scan result. RCK_2 keys
                                        // get an Rck2AuthenticationController and every other
                                        // module type gets a DefaultAuthenticationController. Both
                                        // get the same collaborators, the same key and the same
                                        // second builder argument.
                                        KaasDeviceConfig kaasDeviceConfig;
                                        if (virtualKey.getSharedDeviceModuleType() == ModuleType.RCK_2) {
                                            com.solraria.kaas.library.internal.e.Rck2AuthenticationController authenticationController =
                                                    new com.solraria.kaas.library.internal.e.Rck2AuthenticationController(
                                                            ecuMessageSender,
                                                            ecuCommandSyncer,
                                                            timeSync,
                                                            securityController,
                                                            virtualKeyRepository,
                                                            keyRemover,
                                                            virtualKey);
                                            kaasDeviceConfig = new KaasDeviceConfig.Builder(
                                                    authenticationController, 244
                                            )
                                                    .build();
                                        } else {
                                            com.solraria.kaas.library.internal.e.DefaultAuthenticationController authenticationController =
                                                    new com.solraria.kaas.library.internal.e.DefaultAuthenticationController(
                                                            ecuMessageSender,
                                                            ecuCommandSyncer,
                                                            timeSync,
                                                            securityController,
                                                            virtualKeyRepository,
                                                            keyRemover,
                                                            virtualKey,
                                                            disableDeviceTimeSynchronization);

                                            kaasDeviceConfig = new KaasDeviceConfig.Builder(
                                                    authenticationController, 244
                                            )
                                                    .build();
                                        }

                                        // Every value that establishConnection emits becomes one
                                        // SUCCESSFUL result.
                                        return device
                                                .establishConnection(kaasDeviceConfig)
                                                .map(connection -> ConnectionResult.SUCCESSFUL)
                                                .doOnError(throwable -> {
                                                    Plop.e("ConnectVehicle::connectKaaSDevice *_* " + throwable.getClass().getSimpleName());
                                                });
                                    }
                                })
                                .timeout(

                                        /*
                                         - first Flowable will make timeout
                                         - second will never complete call so no timeout
                                         - inner Flowable is to throw timeout action
                                         * */
                                        Flowable.timer(
                                                params.timeout,
                                                params.timeUnit
                                        ),
                                        result -> Flowable.never()
                                )
                                // With autoReconnect, a dropped connection starts the scan and
                                // the connection again.
                                .retry(throwable -> params.autoReconnect
                                        && throwable instanceof BleDisconnectedException)
                                .onErrorResumeNext(throwable -> {
                                    // This mapping runs after retry. A BleDisconnectedException
                                    // therefore reaches it only when autoReconnect is false, since
                                    // with autoReconnect true it is retried. The checks are tried
                                    // in order and the first match wins.
                                    if (throwable instanceof BleAuthenticationException) {
                                        return Flowable.error(KaaSBleAuthenticationException::new);
                                    }

                                    if (throwable instanceof BleScanException) {
                                        // Android's undocumented scan throttling gets its own
                                        // exception, and every other scan failure is wrapped in
                                        // KaaSBleException.
                                        if (((BleScanException) throwable).getReason() == BleScanException.UNDOCUMENTED_SCAN_THROTTLE) {
                                            Plop.e("ConnectVehicle::handleBleConnectionException KaaSBleAndroidNTooOftenScanException");
                                            return Flowable.error(KaaSBleAndroidNTooOftenScanException::new);
                                        } else {
                                            return Flowable.error(new KaaSBleException(throwable));
                                        }
                                    }

                                    if (throwable instanceof BleDisconnectedException) {
                                        return Flowable.error(KaaSBleDisconnectedException::new);
                                    }

                                    // The timeout operator throws this when no result arrives
                                    // within params.timeout of subscribing; after the first
                                    // result, the never() selector stops any further timeout. For
                                    // example, with a 10-second timeout, a scan that succeeds
                                    // after 3 seconds and a connection still unfinished at 10
                                    // seconds, scanFinished is true and the error is
                                    // KaaSBleConnectionTimeoutException(10).
                                    if (throwable instanceof TimeoutException) {
                                        if (scanFinished) {
                                            return Flowable.error(new KaaSBleConnectionTimeoutException(
                                                    params.timeout
                                            ));
                                        } else {
                                            // The scan did not succeed before the timeout, so the
                                            // device is reported as not found.
                                            return Flowable.error(KaaSBleScanDeviceNotFoundException::new);
                                        }
                                    }

                                    // Any other error from the scan or the connection is wrapped
                                    // in KaaSBleException.
                                    return Flowable.error(new KaaSBleException(throwable));
                                });
                    })
                    .doOnSubscribe(subscription -> {
                        // Starts the total-connection clock when the outer chain is subscribed,
                        // before the virtual key is looked up.
                        connectStartTime.set(new DateTime());
                    })
                    .doOnNext(connectionResult -> {
                        // Logs the time from subscription to each result, including results that
                        // arrive after a reconnect.
                        DateTime connectFinishTime = new DateTime();
                        Plop.d("[SPEED] [COMPLETE CONNECTION] [%s]",
                                Utils.parseToIntervalTime(connectStartTime.get(), connectFinishTime));
                    })
                    .subscribe(
                            e::onNext,
                            e::onError
                    );

        }).toFlowable(BackpressureStrategy.LATEST)
                .doFinally(this::disposeConnection);
    }

    /**
     * Overridden only to make it final, and delegates to UseCase.
     */
    @Override
    public final com.solraria.kaas.library.Callable execute(Params params) {
        return super.execute(params);
    }

    @Override
    public final com.solraria.kaas.library.Callable observe(Params params) {
        return super.observe(params);
    }

    /**
     * Disposes the shared subscription and clears the field, and does nothing when none is live.
     * It runs before each new attempt and, through doFinally, on completion, error or
     * cancellation.
     */
    private void disposeConnection() {
        if (connectionDisposable != null && !connectionDisposable.isDisposed()) {
            Plop.d("Connection is being disposed");
            connectionDisposable.dispose();
            connectionDisposable = null;
        }
    }

    @Override
    protected final String getName() {
        return "ConnectVehicle";
    }

    /**
     * Immutable options read inside createFlowable: the timeout length and unit, whether the
     * default controller skips device time sync, and whether a disconnection is retried.
     */
    public static final class Params {

        private final long timeout;
        private final TimeUnit timeUnit;
        private final boolean disableDeviceTimeSynchronization;
        private final boolean autoReconnect;

        private Params(long timeout, TimeUnit timeUnit, boolean disableDeviceTimeSynchronization,
                       boolean autoReconnect) {
            this.timeout = timeout;
            this.timeUnit = timeUnit;
            this.disableDeviceTimeSynchronization = disableDeviceTimeSynchronization;
            this.autoReconnect = autoReconnect;
        }

        /**
         * Any field that is never set keeps its Java default: timeout 0, timeUnit null and both
         * flags false.
         */
        public static final class Builder {

            private long timeout;
            private TimeUnit timeUnit;
            private boolean disableDeviceTimeSynchronization;
            private boolean autoReconnect;

            /**
             * Sets the length and unit together, since both are passed to Flowable.timer.
             */
            public final Builder timeout(long timeout, TimeUnit timeUnit) {
                this.timeout = timeout;
                this.timeUnit = timeUnit;
                return this;
            }

            public final Builder disableDeviceTimeSynchronization(boolean disableDeviceTimeSynchronization) {
                this.disableDeviceTimeSynchronization = disableDeviceTimeSynchronization;
                return this;
            }

            /**
             * Connect again when the connection drops. Defaults to false.
             */
            public final Builder autoReconnect(boolean autoReconnect) {
                this.autoReconnect = autoReconnect;
                return this;
            }

            public final Params build() {
                return new Params(timeout, timeUnit, disableDeviceTimeSynchronization, autoReconnect);
            }
        }

        @Override
        public final String toString() {
            return "Params{" +
                    "timeout=" + timeout +
                    ", timeUnit=" + timeUnit +
                    ", disableDeviceTimeSynchronization=" + disableDeviceTimeSynchronization +
                    ", autoReconnect=" + autoReconnect +
                    '}';
        }
    }
}
