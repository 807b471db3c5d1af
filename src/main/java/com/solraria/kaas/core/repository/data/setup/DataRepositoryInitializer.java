package com.solraria.kaas.core.repository.data.setup;

import com.solraria.kaas.core.repository.data.sync.EcuCommandSyncScheduler;

/**
 * Starts the background upload of the ECU commands kept in the repository database, once the
 * repository component exists.
 */
public class DataRepositoryInitializer {

    private EcuCommandSyncScheduler ecuCommandSyncScheduler;

    public void initialize() {
        ecuCommandSyncScheduler = new EcuCommandSyncScheduler();
    }

    /**
     * Sends what a previous run kept as soon as a network is there, then once a day.
     */
    public void prepare() {
        ecuCommandSyncScheduler.syncUpImmediately();
        ecuCommandSyncScheduler.schedulePeriodicSync();
    }
}
