/*
 * Authenticates a virtual key over a BLE connection by chaining up to three steps into one Single:
 * a time sync unless skipped, a send of pending ECU messages when the state store holds no session
 * for the key, and a TLS session opened through the security controller. After a successful
 * session it starts the time-sync service and keeps a subscription that resends ECU messages
 * whenever new ones are observed. The key, its session flag in the state store and that
 * subscription are shared with revoke, which closes the session, detaches the repository, stops
 * time sync and disposes the subscription.
 */
package com.solraria.kaas.library.internal.authentication;

import android.os.Build;
import android.security.keystore.UserNotAuthenticatedException;

import com.solraria.kaas.ble.KaasBleConnection;
import com.solraria.kaas.ble.Utils;
import com.solraria.kaas.ble.internal.authentication.AuthenticationController;
import com.solraria.kaas.ble.internal.connection.rabbit.AuthService;
import com.solraria.kaas.ble.internal.connection.rabbit.RabbitBleConnection;
import com.solraria.kaas.ble.internal.connection.rabbit.TransferService;
import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.KAAS;
import com.solraria.kaas.library.connection.BleConnectionGuard;
import com.solraria.kaas.library.exception.ble.KaaSBleTimeSyncException;
import com.solraria.kaas.library.external.UserAuthenticationController;
import com.solraria.kaas.library.internal.synchronization.EcuMessageRepository;
import com.solraria.kaas.library.internal.synchronization.EcuMessageSynchronizer;
import com.solraria.kaas.library.internal.c.d.TimeSyncService;
import com.solraria.kaas.library.internal.c.d.SyncResult;
import com.solraria.kaas.library.store.KeyStateStore;
import com.solraria.kaas.logging.Plop;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Named;

import org.joda.time.DateTime;
import org.reactivestreams.Publisher;

/**
 * Bound to one virtual key for its whole life; each authenticate call works on that key only.
 */
public final class RabbitAuthenticationController implements AuthenticationController {
    private final EcuMessageSynchronizer ecuMessageSync;
    private final EcuMessageRepository ecuRepository;
    private final SecurityController securityController;
    private final UserAuthenticationController userAuthenticationController;
    private final VirtualKeyRepository virtualKeyRepository;
    private final KeyStateStore stateStore;
    private final TimeSyncService timeSyncService;
    private final VirtualKeyPrivate virtualKey;
    /**
     * Set only after a successful authentication; stays null otherwise, which is why revoke checks
     * it before disposing.
     */
    private Disposable ecuMessageSubscription;
    /**
     * When true, the sync step yields SKIPPED at once and the time-sync service is never started
     * after authentication.
     */
    private boolean skipTimeSync;

    @Override
    public final Single<AuthenticationController.AuthenticationState> authenticate(KaasBleConnection kaasBleConnection) {
        // The cast throws ClassCastException for any connection that is not a RabbitBleConnection.
        RabbitBleConnection connection = (RabbitBleConnection) kaasBleConnection;
        TransferService transferService = connection.getTransferService();
        AuthService authService = connection.getAuthService();
        return authenticate(transferService, authService);
    }

    /**
     * The steps over the connection's transfer and authentication services; Rck2AuthenticationController
     * runs the same steps on an RCK2 connection.
     */
    public final Single<AuthenticationController.AuthenticationState> authenticate(TransferService transferService, AuthService authService) {
        // Holds the moment the TLS step is subscribed, so openTlsSession can log its duration when
        // it finishes.
        AtomicReference<DateTime> startTime = new AtomicReference<>();
        AtomicReference<DateTime> timeSyncStartTime = new AtomicReference<>();
        // Binds the ECU message repository to this transfer service before any step runs; revoke
        // undoes it with detach.
        ecuRepository.attach(transferService, virtualKey);

        Single<SyncResult> timeSync;
        // In this branch no timer is set, so the fixed zero interval is logged instead of a
        // measured one.
        if (skipTimeSync) {
            Plop.d("[SPEED] [TIME SYNC] [00:00.000]");
            timeSync = Single.just(SyncResult.SKIPPED);
        } else {
            timeSync = timeSyncService.syncTime(transferService, virtualKey)
                    .doOnSubscribe(disposable -> {timeSyncStartTime.set(new DateTime());})
                    .doOnSuccess(state -> Plop.d("[SPEED] [TIME SYNC] [%s]", Utils.parseToIntervalTime(timeSyncStartTime.get(), new DateTime())));
        }
        // Every later step waits for the sync result, so a failed sync stops authentication before
        // any message or TLS traffic.
        return timeSync.flatMap(timeSyncState -> {
            switch (timeSyncState) {
                case NEEDED_BUT_NO_INTERNET_CONNECTION:
                case NEEDED_BUT_BAD_INTERNET_CONNECTION:
                    // The factory form builds a fresh exception per subscription. Every other
                    // result, SKIPPED included, falls through to the session steps.
                    return Single.error(KaaSBleTimeSyncException::new);
            }
                    // With no stored session, pending messages are flushed before the TLS session;
                    // once a session has been registered, this step is skipped.
                    if(!stateStore.hasSession(virtualKey)) {

                        // sending the pending messages
                        // ----------------------------
                        AtomicReference<DateTime> ecuMessageSyncStartTime = new AtomicReference<>();
                        return ecuMessageSync.sendPendingMessages(transferService, this.virtualKey)
                                .doOnSubscribe(disposable -> ecuMessageSyncStartTime.set(new DateTime()))
                                .doOnSuccess(bleConnectionGuard -> Plop.d("[SPEED] [ECU MSG SYNC] [%s]", Utils.parseToIntervalTime(ecuMessageSyncStartTime.get(), new DateTime())))
                                .flatMap(bleConnectionGuard -> {
                                    // A partial failure only logs a warning; the TLS session is
                                    // opened regardless.
                                    if (!bleConnectionGuard.isSuccessful()) {
                                        Plop.w("Impossible to synchronize some ecu messages");
                                    }
                                    return openTlsSession(startTime, authService);
                                });
                    } else {
                        return openTlsSession(startTime, authService);
                    }
        })
        .doOnSuccess(state -> {
            // Runs only on success; a failed or errored result leaves time sync stopped and no
            // message subscription in place.
            if (state.isSuccessful()) {
                // So does the wait for the vehicle's time status notification.
                if (!skipTimeSync) {
                    timeSyncService.start(transferService, virtualKey);
                }
                // Each emission with a non-empty list triggers a resend of all pending messages;
                // an empty list emits a successful guard so the log still fires. An error ends the
                // subscription after being logged.
                ecuMessageSubscription = ecuMessageSync.observeEcuMessages(virtualKey)
                        .flatMap(ecuMessages -> {
                            if (!ecuMessages.isEmpty()) {
                                Plop.d("New Ecu messages received");
                                return ecuMessageSync.sendPendingMessages(transferService, virtualKey).toFlowable();
                            } else {
                                return Flowable.just(new BleConnectionGuard(true));
                            }
                        })
                        .subscribe(success -> Plop.d("Ecu messages successfully = %s sent to ACCM/ACCM+", success.isSuccessful()),
                                throwable -> Plop.e(throwable, "An unexpected error occurred while ecu messages were retrieved"));
            }
        });
    }

    private Single<AuthenticationController.AuthenticationState> openTlsSession(AtomicReference<DateTime> startTime, AuthService authService) {
        // Reloads the key by id from the repository; the lambda's virtualKey below is this
        // reloaded copy, while registerSession uses the field.
        Single<VirtualKeyPrivate> virtualKeySingle = this.virtualKeyRepository.getVirtualKey(virtualKey.getId(), virtualKey.isFlagClientDevicePublicKeyOnline());

        // Copied to a local for capture by the anonymous retry function; it may be null, which is
        // checked on each error.
        UserAuthenticationController authenticationController = this.userAuthenticationController;

        return virtualKeySingle.flatMap(virtualKey ->{
            AuthServiceTlsCommunication tlsCommunication = new AuthServiceTlsCommunication(authService);
            return securityController.openSession(tlsCommunication, virtualKey, true)
                    // retries the session once the user authenticated again
                    .retryWhen(new Function<Flowable<Throwable>, Publisher<?>>() {
                        @Override
                        public Publisher<?> apply(Flowable<Throwable> errors) throws Exception {
                            return errors.flatMap(e -> {
                                // Because && binds tighter than ||, the Android keystore exception
                                // is matched only on API 23 and up, where that class exists, while
                                // the library's own exception matches on any version.
                                if (Build.VERSION.SDK_INT >= 23 && e instanceof UserNotAuthenticatedException
                                        || e instanceof com.solraria.kaas.core.security.exception.UserNotAuthenticatedException) {
                                    if (authenticationController == null) {
                                        Plop.e(e, "No implementation from UserAuthenticationController` provided");
                                        // Without a controller to prompt the user, the error is
                                        // passed on and the retry chain ends.
                                        return Flowable.error(e);
                                    }
                                    // Emitting the error as a value signals the next step to
                                    // prompt the user rather than fail.
                                    return Flowable.just(e);
                                }
                                // Any other error ends the retries and reaches the caller
                                // unchanged.
                                return Flowable.error(e);
                            }).flatMap(e -> authenticationController.requestUserAuthentication()
                                    .timeout(2L, TimeUnit.MINUTES, subscriber -> {
                                        // On timeout the pending prompt is cancelled and the
                                        // fallback emits the original error, ending the retries.
                                        authenticationController.requestCancelAuthentication();
                                        Flowable.<Boolean>error(e).subscribe(subscriber);
                                    })
                                    .flatMap(authenticated -> {
                                        // The prompt has two minutes, after which it is cancelled.
                                        // A timeout or a refusal rethrows the original error and
                                        // ends the retries; a confirmation resubscribes
                                        // openSession, with no limit on attempts.
                                        if (!authenticated) {
                                            return Flowable.<Boolean>error(e);
                                        }
                                        return Flowable.just(Boolean.TRUE);
                                    }));
                        }
                    })
                    .map(result -> {
                        // Maps the security result to a state: SUCCESSFUL passes through,
                        // INVALID_KEY and TLS_ALERT become AUTHENTICATION_FAILED, and any other
                        // value becomes ERROR_UNKNOWN.
                        switch (result) {
                            case SUCCESSFUL:
                                return AuthenticationController.AuthenticationState.SUCCESSFUL;
                            case INVALID_KEY:
                            case TLS_ALERT:
                                return AuthenticationController.AuthenticationState.AUTHENTICATION_FAILED;
                            default:
                                return AuthenticationController.AuthenticationState.ERROR_UNKNOWN;
                        }
                    });
        })
        .doOnSubscribe(disposable -> startTime.set(new DateTime()))
        .doOnSuccess(state -> {
            // Registered only once a session opened, so the next authenticate() skips the pending
            // message step.
            if (state.isSuccessful()) {
                stateStore.registerSession(virtualKey);
            }
            // The duration is logged for failed results as well as successful ones.
            Plop.d("[SPEED] [TLS SESSION] [%s]", Utils.parseToIntervalTime(startTime.get(), new DateTime()));
        });
    }

    @Override
    public final void revoke() {
        // The session is closed first, then the repository and time sync are released, and the
        // message subscription is disposed last.
        this.securityController.closeSession();
        this.ecuRepository.detach();
        this.timeSyncService.stop();
        if (ecuMessageSubscription != null) {
            ecuMessageSubscription.dispose();
        }
    }

    /**
     * The user authentication controller is not injected; it is read once from KAAS.shared, so one
     * set later is not seen by this instance.
     */
    public RabbitAuthenticationController(EcuMessageSynchronizer ecuMessageSync, EcuMessageRepository ecuRepository, @Named("RabbitTimeSynchronisationController") TimeSyncService timeSyncService, SecurityController securityController, VirtualKeyRepository virtualKeyRepository, KeyStateStore stateStore, VirtualKeyPrivate virtualKey, boolean skipTimeSync) {
        this.ecuMessageSync = ecuMessageSync;
        this.ecuRepository = ecuRepository;
        this.timeSyncService = timeSyncService;
        this.securityController = securityController;
        // May be null; openTlsSession then fails on a user-not-authenticated error instead of
        // prompting.
        this.userAuthenticationController = KAAS.shared.getUserAuthenticationController();
        this.virtualKeyRepository = virtualKeyRepository;
        this.virtualKey = virtualKey;
        this.stateStore = stateStore;
        this.skipTimeSync = skipTimeSync;
    }

}
