/*
 * Checks a device's clock status over a TransferService. When the clock is not synchronised and
 * the internet is reachable, it fetches a seed from the device, trades it with RtcSyncRepository
 * for an ECU message, and posts that message back to the device. syncTime runs this once on demand
 * and returns the SyncResult. start runs the same chain on the first successful notification of
 * the status resource and keeps only its Disposable, which stop or a later start cancels. Device
 * timeouts are retried through RetryOnTimeout, and a timeout that outlasts the retries counts as
 * NOT_NEEDED.
 */
package com.solraria.kaas.library.internal.c.d;

import android.content.Context;
import android.util.Base64;

import com.solraria.kaas.ble.internal.connection.rabbit.TransferService;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Notification;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Request;
import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.repository.RtcSyncRepository;
import com.solraria.kaas.core.repository.exception.NetworkConnectionException;
import com.solraria.kaas.core.repository.net.internet.InternetConnectionChecker;
import com.solraria.kaas.core.repository.net.internet.InternetConnectionState;
import com.solraria.kaas.core.repository.net.request.RtcSyncJsonRequest;
import com.solraria.kaas.library.settings.SettingsStore;
import com.solraria.kaas.logging.Plop;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

public final class DefaultTimeSyncService implements TimeSyncService {

    /**
     * Passed to each RetryOnTimeout: with 5, a step is subscribed at most five times before its
     * timeout is passed on.
     */
    private final static int maxRetries = 5;

    private final Context context;
    private final RtcSyncRepository rtcSyncRepository;
    private final SettingsStore settingsStore;

    /**
     * Subscription of the chain begun by start; each start replaces it after disposing the old
     * one, and stop disposes it.
     */
    private Disposable stateDisposable;

    @Inject
    public DefaultTimeSyncService(Context context,
                                 RtcSyncRepository rtcSyncRepository,
                                 SettingsStore settingsStore) {
        this.rtcSyncRepository = rtcSyncRepository;
        this.settingsStore = settingsStore;
        this.context = context;
    }

    @Override
    public final Single<SyncResult> syncTime(TransferService transferService,
                                             VirtualKeyPrivate vkp) {
        // Only RABBIT and RCK_2 devices are handled. Any other module type throws
        // UnsupportedOperationException right away, when syncTime is called, not through the
        // returned Single.
        switch (vkp.getSharedDeviceModuleType()) {
            case RABBIT:
            case RCK_2:
                // Reads the status resource once. A reply with a failed error code is filtered
                // out, and toSingle then fails with NoSuchElementException, which is neither
                // retried nor turned into a result. Empty content makes the read of byte 0 throw,
                // which also ends the Single with that error.
                return transferService
                        .send(new Request.Builder(statusUri).get().build())
                        .filter(response -> response.getErrorCode().isSuccessful())
                        .toSingle()
                        .compose(syncStatusSingle -> syncStatusSingle
                                .retryWhen(new RetryOnTimeout(maxRetries))
                                .map(response -> SyncStatus.fromCode(response.getContent()[0]))
                                .doOnSuccess(syncStatus -> Plop.d("Time synchronization status is %s",
                                        syncStatus.name()))
                                .flatMap(syncStatus -> {
                                    // The first content byte decides the path. 0 (SYNCHRONISED)
                                    // ends here with NOT_NEEDED without touching the network. 1, 2
                                    // or any unknown byte (mapped to ACCEPTABLE) goes on to the
                                    // connectivity check.
                                    if (syncStatus == SyncStatus.SYNCHRONISED) {
                                        return Single.just(SyncResult.NOT_NEEDED);
                                    } else {
                                        // A stored BASE_URL is used for the reachability check,
                                        // and a null or empty value falls back to the default
                                        // check URL. The timeout always comes from the default
                                        // spec.
                                        String url = settingsStore.getString(SettingsStore.Keys.BASE_URL, "");
                                        if (url == null || url.isEmpty()) {
                                            url = InternetConnectionChecker.DEFAULT_SPEC.getUrl();
                                        }
                                        int timeout = InternetConnectionChecker.DEFAULT_SPEC.getTimeout();
                                        // Reachability is judged with HttpStatusSpec: 200 from the base URL, 204 from the
                                        // default check URL.
                                        HttpStatusSpec spec = new HttpStatusSpec(this, url, timeout);
                                        // A new checker is built on every run from the setting
                                        // read just above, so a changed BASE_URL takes effect on
                                        // the next sync.
                                        InternetConnectionChecker checker = new InternetConnectionChecker(context, spec);
                                        return checker
                                                .getInternetConnectionState()
                                                .doOnSuccess(state -> Plop.d("[Network connectivity] %s", state))
                                                .flatMap(state -> {
                                                    // Only CONNECTED leads to the seed exchange; every
                                                    // other state is treated as offline.
                                                    if (state == InternetConnectionState.CONNECTED) {
                                                        // The seed request follows the same rules as the
                                                        // status request. The seed goes to the repository as
                                                        // Base64 without line breaks, together with the
                                                        // shared device id. A reply to the se/set post
                                                        // counts as DONE only with a successful error code.
                                                        return transferService
                                                                .send(new Request.Builder(seedUri).get().build())
                                                                .filter(response -> response.getErrorCode().isSuccessful())
                                                                .toSingle()
                                                                .retryWhen(new RetryOnTimeout(maxRetries))
                                                                .map(response -> new RtcSyncJsonRequest.Builder(
                                                                        Base64.encodeToString(response.getContent(),
                                                                                Base64.NO_WRAP), vkp.getSharedDeviceId()
                                                                ).build())
                                                                .flatMap(rtcSyncRepository::getRtcSync)
                                                                .map(rsp -> {
                                                                    // The encoded message from the repository is
                                                                    // Base64-decoded with DEFAULT flags and posted raw
                                                                    // to se/set. This last send has no retry, so a
                                                                    // TimeoutException here passes the inner handler and
                                                                    // becomes NOT_NEEDED in the outer one.
                                                                    Plop.v("Sending ecu message: %d", rsp.getEcuMessagePrivate().getSerialNumber());
                                                                    return new Request.Builder(setUri)
                                                                            .post(Base64.decode(rsp.getEcuMessagePrivate().getEncodedMessage(), Base64.DEFAULT))
                                                                            .build();
                                                                })
                                                                .flatMap(transferService::send)
                                                                .map(response -> response.getErrorCode().isSuccessful() ? SyncResult.DONE : SyncResult.UNKNOWN_ERROR)
                                                                .onErrorResumeNext(t -> {
                                                                    // Only a NetworkConnectionException from the
                                                                    // connected branch is softened: NEEDED becomes
                                                                    // NEEDED_BUT_BAD_INTERNET_CONNECTION and ACCEPTABLE
                                                                    // becomes NOT_NEEDED. Any other error goes on to the
                                                                    // outer handler.
                                                                    if (t instanceof NetworkConnectionException) {
                                                                        if (syncStatus == SyncStatus.NEEDED) {
                                                                            return Single.just(SyncResult.NEEDED_BUT_BAD_INTERNET_CONNECTION);
                                                                        } else {
                                                                            return Single.just(SyncResult.NOT_NEEDED);
                                                                        }
                                                                    } else {
                                                                        return Single.error(t);
                                                                    }
                                                                });
                                                    } else {
                                                        // Example: status byte 2 with no connection gives
                                                        // NEEDED_BUT_NO_INTERNET_CONNECTION, while status
                                                        // byte 1 with no connection gives NOT_NEEDED.
                                                        if (syncStatus == SyncStatus.NEEDED) {
                                                            return Single.just(SyncResult.NEEDED_BUT_NO_INTERNET_CONNECTION);
                                                        } else {
                                                            return Single.just(SyncResult.NOT_NEEDED);
                                                        }
                                                    }
                                                });
                                    }
                                })
                                .doOnSuccess(syncResult -> Plop.d("Time synchronization result is %s",
                                        syncResult.name()))
                                .onErrorResumeNext((Throwable throwable) -> {
                                    // Final guard for the whole chain. A TimeoutException,
                                    // including one left after the retries run out, becomes
                                    // NOT_NEEDED; for example, five timeouts in a row on the
                                    // status read give NOT_NEEDED. Any other error, such as the
                                    // NoSuchElementException from a filtered reply, reaches the
                                    // subscriber.
                                    Plop.e("Time synchronization failed: %s", throwable.getLocalizedMessage());
                                    if (throwable instanceof TimeoutException) {
                                        return Single.just(SyncResult.NOT_NEEDED);
                                    } else {
                                        return Single.error(throwable);
                                    }
                                }));
            default:
                throw new UnsupportedOperationException("Operation is not available!!!");
        }
    }

    @Override
    public final void start(TransferService transferService, VirtualKeyPrivate vkp) {
        // Cancels a chain left from an earlier start before building the new one, so the old
        // observation does not keep running alongside it.
        if (stateDisposable != null && !stateDisposable.isDisposed()) {
            stateDisposable.dispose();
        }
        // Waits for the first notification with a successful error code whose resource string
        // matches statusUri as a regular expression. After that single notification the chain runs
        // to its end and the observation stops, so each start handles one status report. A
        // TimeoutException before it resubscribes the observation, up to five attempts. The module
        // type is not checked here.
        stateDisposable = transferService
                .observeResource(new Notification.Builder(statusUri.toString()).build())
                .filter(response -> response.getErrorCode().isSuccessful() && response.getResource().matches(statusUri.toString()))
                .firstOrError()
                .compose(syncStatusSingle -> syncStatusSingle
                        .retryWhen(new RetryOnTimeout(maxRetries))
                        .map(response -> SyncStatus.fromCode(response.getContent()[0]))
                        .doOnSuccess(syncStatus -> Plop.d("Time synchronization status is %s", syncStatus.name()))
                        .flatMap(syncStatus -> {
                            // From here the steps match syncTime: status 0 ends with NOT_NEEDED,
                            // and any other status goes through the connectivity check.
                            if (syncStatus == SyncStatus.SYNCHRONISED) {
                                return Single.just(SyncResult.NOT_NEEDED);
                            } else {
                                String url = settingsStore.getString(SettingsStore.Keys.BASE_URL, "");
                                if (url == null || url.isEmpty()) {
                                    url = InternetConnectionChecker.DEFAULT_SPEC.getUrl();
                                }
                                int timeout = InternetConnectionChecker.DEFAULT_SPEC.getTimeout();
                                HttpStatusSpec spec = new HttpStatusSpec(this, url, timeout);
                                InternetConnectionChecker checker = new InternetConnectionChecker(context, spec);
                                return checker
                                        .getInternetConnectionState()
                                        .doOnSuccess(state -> Plop.d("[Network connectivity] %s", state))
                                        .flatMap(state -> {
                                            if (state == InternetConnectionState.CONNECTED) {
                                                return transferService
                                                        .send(new Request.Builder(seedUri).get().build())
                                                        .filter(response -> response.getErrorCode().isSuccessful())
                                                        .toSingle()
                                                        .retryWhen(new RetryOnTimeout(maxRetries))
                                                        .map(response -> new RtcSyncJsonRequest.Builder(
                                                                Base64.encodeToString(response.getContent(),
                                                                        Base64.NO_WRAP), vkp.getSharedDeviceId()
                                                        ).build())
                                                        .flatMap(rtcSyncRepository::getRtcSync)
                                                        .map(rsp -> {
                                                            // Logs the serial number before the message is
                                                            // decoded and posted to setUri. The reply only
                                                            // decides DONE versus UNKNOWN_ERROR.
                                                            Plop.v("Sending ecu message: %d", rsp.getEcuMessagePrivate().getSerialNumber());
                                                            return new Request.Builder(setUri)
                                                                    .post(Base64.decode(rsp.getEcuMessagePrivate().getEncodedMessage(), Base64.DEFAULT))
                                                                    .build();
                                                        })
                                                        .flatMap(transferService::send)
                                                        .map(response -> response.getErrorCode().isSuccessful() ? SyncResult.DONE : SyncResult.UNKNOWN_ERROR)
                                                        .onErrorResumeNext(t -> {
                                                            // Example: status byte 2 and a
                                                            // NetworkConnectionException during the seed
                                                            // exchange end with
                                                            // NEEDED_BUT_BAD_INTERNET_CONNECTION; with status
                                                            // byte 1 the same error gives NOT_NEEDED.
                                                            if (t instanceof NetworkConnectionException) {
                                                                if (syncStatus == SyncStatus.NEEDED) {
                                                                    return Single.just(SyncResult.NEEDED_BUT_BAD_INTERNET_CONNECTION);
                                                                } else {
                                                                    return Single.just(SyncResult.NOT_NEEDED);
                                                                }
                                                            } else {
                                                                return Single.error(t);
                                                            }
                                                        });
                                            } else {
                                                if (syncStatus == SyncStatus.NEEDED) {
                                                    return Single.just(SyncResult.NEEDED_BUT_NO_INTERNET_CONNECTION);
                                                } else {
                                                    return Single.just(SyncResult.NOT_NEEDED);
                                                }
                                            }
                                        });
                            }
                        })
                        .doOnSuccess(syncResult -> Plop.d("Time synchronization result is %s",
                                syncResult.name()))
                        .onErrorResumeNext((Throwable throwable) -> {
                            // The SyncResult is only logged, because the subscriber below ignores
                            // it. Errors other than TimeoutException reach the subscriber and are
                            // passed to Plop.w.
                            Plop.e("Time synchronization failed: %s", throwable.getLocalizedMessage());
                            if (throwable instanceof TimeoutException) {
                                return Single.just(SyncResult.NOT_NEEDED);
                            } else {
                                return Single.error(throwable);
                            }
                        }))
                .toFlowable()
                .subscribe(
                        syncResult -> {},
                        Plop::w);
    }

    @Override
    public final void stop() {
        // Disposing unsubscribes from whichever step is in progress. The field keeps the disposed
        // object, and the isDisposed check lets a second stop or a later start handle it.
        if (stateDisposable != null && !stateDisposable.isDisposed()) {
            stateDisposable.dispose();
        }
    }
}
