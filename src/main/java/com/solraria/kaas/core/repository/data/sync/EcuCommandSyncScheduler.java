/*
 * Queues background runs of EcuCommandSyncWorker through WorkManager, either as one immediate run
 * or as a daily repeating run, and both wait for a network connection. The constructor must fill
 * the injected context before it obtains the WorkManager that both scheduling methods use. Each
 * request goes under a unique name with REPLACE, so calling a method again drops any pending or
 * running work of that name in favour of the new request.
 */
package com.solraria.kaas.core.repository.data.sync;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.solraria.kaas.core.repository.internal.injection.ComponentHolder;
import com.solraria.kaas.logging.Plop;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public final class EcuCommandSyncScheduler {

    @Inject Context context;

    /**
     * Package-visible so that EcuCommandSyncWorker can cancel the periodic job through it.
     */
    WorkManager workManager = null;

    public EcuCommandSyncScheduler() {
        ComponentHolder.getComponent().inject(this);
        // Must come after inject, because context stays null until the component sets it.
        workManager = WorkManager.getInstance(context);
    }

    public final void syncUpImmediately(){

        Plop.d("Running the Ecu Command Synchronization Up Job");

        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(EcuCommandSyncWorker.class)
                .setConstraints(constraints)
                .addTag("ECU_COMMAND_SYNCHRO_IMMEDIATE")
                .build();

        workManager.enqueueUniqueWork("ECU_COMMAND_SYNCHRO_IMMEDIATE", ExistingWorkPolicy.REPLACE, work);
    }

    public final void schedulePeriodicSync(){

        Plop.d("Submitting the Ecu Command Synchronization Up Job");

        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        // Repeats once a day with a three-hour flex window, so each run may start anywhere in the
        // last three hours of its one-day period.
        PeriodicWorkRequest work = new PeriodicWorkRequest.Builder(EcuCommandSyncWorker.class, 1, TimeUnit.DAYS, 3, TimeUnit.HOURS)
                .setConstraints(constraints)
                .setInitialDelay(12, TimeUnit.HOURS)
                .addTag("ECU_COMMAND_PERIODIC_SYNCHRONIZATION")
                .build();

        workManager.enqueueUniquePeriodicWork("ECU_COMMAND_PERIODIC_SYNCHRONIZATION", ExistingPeriodicWorkPolicy.REPLACE, work);

    }
}
