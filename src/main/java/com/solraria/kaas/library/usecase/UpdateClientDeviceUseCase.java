/*
 * Exposes UpdateClientDevice to the injector with a constructor that forwards the task executor
 * and session to the parent; the subclass has no other members.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.c.UpdateClientDevice;
import com.solraria.kaas.library.d.TaskExecutor;

import javax.inject.Inject;

/**
 * {@link UpdateClientDevice} under the name KAAS injects it by.
 */
public class UpdateClientDeviceUseCase extends UpdateClientDevice {

    @Inject
    public UpdateClientDeviceUseCase(
            TaskExecutor taskExecutor,
            KaasSession session) {
        super(taskExecutor, session);
    }
}
