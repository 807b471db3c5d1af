/*
 * Dagger member injector for EcuCommandSyncScheduler: injectMembers asks the provider for a
 * Context and writes it straight into the scheduler's package-visible context field through
 * injectContext.
 */
package com.solraria.kaas.core.repository.data.sync;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EcuCommandSyncScheduler_MembersInjector implements MembersInjector<EcuCommandSyncScheduler> {

    private Provider<Context> contextProvider;

    private EcuCommandSyncScheduler_MembersInjector(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static MembersInjector<EcuCommandSyncScheduler> create(Provider<Context> contextProvider) {
        return new EcuCommandSyncScheduler_MembersInjector(contextProvider);
    }

    @Override
    public final void injectMembers(EcuCommandSyncScheduler scheduler) {
        // The provider is asked again on every injection, and the scheduler reads this field in
        // its constructor right after this returns.
        injectContext(scheduler, contextProvider.get());
    }

    public static void injectContext(EcuCommandSyncScheduler scheduler, Context context) {
        scheduler.context = context;
    }
}
