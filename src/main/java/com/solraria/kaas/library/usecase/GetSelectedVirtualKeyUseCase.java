/*
 * Makes GetSelectedVirtualKey injectable by passing the executor, session, session store,
 * VirtualKeyMapper and SelectedVirtualKeyProvider, in that order, to its constructor; no behaviour
 * is added.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.a.SessionStore;
import com.solraria.kaas.library.c.GetSelectedVirtualKey;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;

import com.e.e.b.a.VirtualKeyMapper;

import javax.inject.Inject;

/**
 * {@link GetSelectedVirtualKey} under the name KAAS injects it by.
 */
public class GetSelectedVirtualKeyUseCase extends GetSelectedVirtualKey {

    @Inject
    public GetSelectedVirtualKeyUseCase(
            TaskExecutor taskExecutor,
            KaasSession kaasSession,
            SessionStore sessionStore,
            VirtualKeyMapper virtualKeyMapper,
            SelectedVirtualKeyProvider selectedVirtualKeyProvider) {
        // All five arguments are passed on unchanged; this class keeps no reference to them.
        super(taskExecutor, kaasSession, sessionStore, virtualKeyMapper, selectedVirtualKeyProvider);
    }
}
