package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.EcuCommandPrivate;
import com.solraria.kaas.core.repository.entity.EcuCommandEntity;

import io.reactivex.Single;

import java.util.List;

/**
 * Store interface to wrap around ECU command interactions
 */
public interface EcuCommandDataStore {
    /**
     * Keep the list of commands and send every kept command
     *
     * @param list a list of ECU commands to be sent
     */
    Single<Boolean> sendEcuCommands(List<EcuCommandPrivate> list);

    /**
     * Send the kept commands
     *
     * @return {@link Single} wrapping a boolean
     */
    Single<Boolean> syncEcuCommands();

    /**
     * Get the list of kept commands
     *
     * @return list of {@link EcuCommandEntity} wrapped in {@link Single}
     */
    Single<List<EcuCommandEntity>> getSavedEcuCommands();

    /**
     * Send the kept commands without waiting for the result
     */
    void syncEcuCommandsInBackground();
}
