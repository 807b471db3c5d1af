/*
 * Declares the singleton-scoped graph built from RepositoryModule and the two objects it can fill
 * in: a RepositoryFactory receives its repositories and RestApi, and an EcuCommandSyncScheduler
 * receives its context.
 */
package com.solraria.kaas.core.repository.internal.injection.component;

import com.solraria.kaas.core.repository.RepositoryFactory;
import com.solraria.kaas.core.repository.data.sync.EcuCommandSyncScheduler;
import com.solraria.kaas.core.repository.internal.di.module.RepositoryModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {RepositoryModule.class})
public interface SharedDeviceComponent {
    void inject(EcuCommandSyncScheduler scheduler);

    void inject(RepositoryFactory repositoryFactory);
}
