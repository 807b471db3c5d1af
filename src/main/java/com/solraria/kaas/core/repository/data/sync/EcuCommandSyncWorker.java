/*
 * Runs as WorkManager work to push locally stored ECU commands up to the server. It reads once
 * whether a session is open, loads all commands from the repository, and picks one of four cases
 * from whether that list is empty and whether the session is open. Only a non-empty list with an
 * open session configures the REST client from the stored URL and keys and calls the repository's
 * upload, turning true into success and false into retry. An empty list with no session also
 * cancels the periodic job queued by EcuCommandSyncScheduler, and the other cases just report
 * success.
 */
package com.solraria.kaas.core.repository.data.sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.solraria.kaas.core.repository.EcuCommandRepository;
import com.solraria.kaas.core.repository.RepositoryFactory;
import com.solraria.kaas.core.repository.net.RestApi;
import com.solraria.kaas.core.security.core.KeyCoreStorage;
import com.solraria.kaas.logging.Plop;

import io.reactivex.Single;

import javax.inject.Inject;

public class EcuCommandSyncWorker extends RxWorker {

    private EcuCommandRepository ecuCommandRepository;
    @Inject RestApi restApi;

    /**
     * WorkManager builds the worker through this constructor; the repository and the REST client
     * are the ones RepositoryFactory holds.
     */
    public EcuCommandSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        ecuCommandRepository = RepositoryFactory.INSTANCE.getEcuCommandRepository();
        restApi = RepositoryFactory.INSTANCE.getRestApi();
    }

    @Override
    public Single<Result> createWork() {
        // Synchronize Up the ECU to the server
        Boolean sessionOpen = KeyCoreStorage.isSessionOpen(getApplicationContext());
        // sessionOpen is read before the chain is built, so the branches below see the session
        // state from when createWork was called, not from when getAll emits.
        return ecuCommandRepository
                .getAll()
                .flatMap(ecuCommands -> {
                    // A null list is handled the same as an empty one.
                    if (ecuCommands == null || ecuCommands.isEmpty()) {
                        if (sessionOpen == true) {
                            /** KeyCore and NoEcu case **/
                            Plop.i(" syncUpEcuCommands KeyCore and NoEcu case");
                            return Single.just(Result.success());
                        } else {
                            /** NoKeyCore and NoEcu **/
                            Plop.i(" syncUpEcuCommands NoKeyCore and NoEcu");
                            // Building a scheduler here runs the injection component and obtains
                            // WorkManager only to reach its workManager field.
                            EcuCommandSyncScheduler ecuCommandSyncScheduler = new EcuCommandSyncScheduler();
                            Plop.d("Removing the Ecu Command Synchronization Up Periodic Job");
                            // Cancelling by tag stops the daily run, so with no session and no
                            // commands nothing syncs again until schedulePeriodicSync is called
                            // anew.
                            ecuCommandSyncScheduler.workManager.cancelAllWorkByTag("ECU_COMMAND_PERIODIC_SYNCHRONIZATION");
                            return Single.just(Result.success());
                        }
                    } else if (sessionOpen == false) {
                        /** NoKeyCore and Ecu case **/
                        Plop.i(" syncUpEcuCommands NoKeyCore and Ecu");
                        return Single.just(Result.success());
                    } else {
                        /** KeyCore and Ecu **/
                        Plop.i(" syncUpEcuCommands KeyCore and Ecu");
                        // The session is checked a second time here, after getAll has emitted; if
                        // it has closed in between, the work ends with success and uploads
                        // nothing.
                        if (KeyCoreStorage.isSessionOpen(getApplicationContext())) {
                            // The base URL and credentials are set on the client from
                            // RepositoryFactory right before the upload starts.
                            restApi.baseUrl(KeyCoreStorage.getUrl(getApplicationContext()));
                            restApi.setAuthentication(KeyCoreStorage.getApiKey(getApplicationContext()), KeyCoreStorage.getSecretKey(getApplicationContext()));
                            return ecuCommandRepository.syncUpEcuCommands()
                                    .map(isSynced -> {
                                                // Returning retry makes WorkManager run this work
                                                // again later under its backoff policy, while
                                                // success ends this run.
                                                if (isSynced){
                                                    // The synchronization succeeded, signal the success
                                                    return Result.success();
                                                } else {
                                                    // The synchronization failed, try again later
                                                    return Result.retry();
                                                }
                                            }
                                    );
                        } else {
                            return Single.just(Result.success());
                        }
                    }
        });
    }
}
