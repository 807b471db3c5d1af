/*
 * Relays a Desfire authentication between a DesfireCommandService and a DesfireCommunication
 * channel. Each authenticate call sets up three subscriptions on one single-thread scheduler.
 * Payloads received on the channel go to the service, data the service emits for writing is built
 * into requests and written to the channel, and the service's state changes are logged. The
 * returned Single turns the service's session result codes into a DesfireAuthenticationState. The
 * subscriptions share one CompositeDisposable, which the next authenticate call or close clears,
 * so each instance runs one set of relays at a time.
 */
package com.solraria.kaas.core.security.desfire.session;

import com.solraria.kaas.core.security.DesfireAuthenticationState;
import com.solraria.kaas.core.security.DesfireCommunication;
import com.solraria.kaas.core.security.DesfireDataContainer;
import com.solraria.kaas.core.security.DesfireWriteDataRequest;
import com.solraria.kaas.core.security.core.DesfireCommandService;
import com.solraria.kaas.logging.Plop;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

/**
 * Runs the Desfire authentication: forwards the received data to the command service, writes the
 * data it produces and logs the authentication state changes.
 */
public final class DesfireEcuCommand implements DesfireAuthenticator {

    /**
     * Runs the protocol itself; this class only moves bytes between it and the channel and logs
     * what happens.
     */
    private final DesfireCommandService commandService;
    /**
     * Schedulers.single() is one shared worker thread, so the read, write and state callbacks
     * never run at the same time.
     */
    private final Scheduler scheduler;
    /**
     * Holds the relays of the current authentication; it is cleared rather than disposed, so the
     * same container is reused by later calls.
     */
    private CompositeDisposable disposables;

    /**
     * Instantiates a new Ecu command.
     *
     * @param commandService the command service
     */
    @Inject
    public DesfireEcuCommand(final DesfireCommandService commandService) {
        this.commandService = commandService;
        this.scheduler = Schedulers.single();
        this.disposables = new CompositeDisposable();
    }

    @Override
    public final Single<DesfireAuthenticationState> authenticate(
            final byte[] devicePublicKey,
            final byte[] privateKey,
            final byte[] data,
            final DesfireCommunication desfireCommunication) {
        // Drops the relays of an earlier authenticate call before new ones are added, so a
        // previous channel no longer feeds the service. clear disposes the held subscriptions but
        // leaves the container open for the addAll below.
        this.disposables.clear();

        // Subscribe to read
        final Disposable dataReceivedDisposable =
                desfireCommunication
                        .dataReceived()
                        .subscribeOn(this.scheduler)
                        .observeOn(this.scheduler)
                        .map(DesfireDataContainer::getPayload)
                        .flatMap(
                                desfireResponse ->
                                        this.commandService.handleReceivedData(desfireResponse).toFlowable())
                        .subscribe(
                                readCommandResult -> {
                                    Plop.i("Desfire data received with result %s", readCommandResult.toString());
                                },
                                throwable -> {
                                    // An error ends this subscription, so no later received data
                                    // is forwarded to the service until authenticate is called
                                    // again.
                                    Plop.e(throwable, "Desfire data failed to be received!");
                                });

        // Subscribe to write
        final Disposable dataWriteDisposable =
                this.commandService
                        .dataToWrite()
                        .observeOn(this.scheduler)
                        .map(DesfireWriteDataRequest::build)
                        .flatMap(writeRequest -> desfireCommunication.writeData(writeRequest).toFlowable())
                        .subscribe(
                                writeCommandResponse -> {
                                    Plop.i("Desfire data sent with result %s", writeCommandResponse.getState());
                                },
                                throwable -> {
                                    // As with reading, an error here ends the write relay, and
                                    // further data from the service is not written for this
                                    // authentication.
                                    Plop.e(throwable, "Desfire data failed to be sent!");
                                });

        // Subscribe to the state
        final Disposable desfireStateDisposable =
                this.commandService
                        .authenticationState()
                        .observeOn(this.scheduler)
                        .subscribe(
                                desfireState -> {
                                    Plop.d("Desfire authentication state changed to %s", desfireState.toString());
                                },
                                throwable -> {
                                    Plop.e(throwable, "Desfire authentication state failed!");
                                });

        // Add here to clean after close
        this.disposables.addAll(dataReceivedDisposable, dataWriteDisposable, desfireStateDisposable);

        // The relays are subscribed before the service's authenticate is called. The status code
        // and the error code of the session result are each mapped through the matching enum's
        // valueOf into the returned state.
        return this.commandService
                .authenticate(devicePublicKey, privateKey, data)
                .map(
                        sessionResult ->
                                DesfireAuthenticationState.build(
                                        DesfireAuthenticationState.AuthenticationStatus.valueOf(
                                                sessionResult.getAuthStatus().getCode()),
                                        DesfireAuthenticationState.AuthenticationError.valueOf(
                                                sessionResult.getError().getCode())));
    }

    @Override
    public final void close() {
        // This subscription is not added to disposables, so the clear below does not cancel the
        // close request; its outcome is only logged.
        this.commandService
                .closeSession()
                .subscribe(
                        closeResult -> {
                            Plop.i("Desfire session closed");
                        },
                        throwable -> {
                            Plop.e(throwable, "Desfire session cannot be closed!");
                        });

        // Stops the read, write and state relays; the container stays usable, so the same instance
        // can authenticate again.
        this.disposables.clear();
    }
}
