/*
 * Use case that returns the currently selected virtual key in its public form, converting it with
 * VirtualKeyMapper. It fails with SessionClosedException when the session-open flag is unset, and
 * otherwise passes on whatever the selected-key provider emits, errors included.
 */
package com.solraria.kaas.library.c;

import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.external.VirtualKey;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.e.e.b.a.VirtualKeyMapper;

import io.reactivex.Single;

import javax.inject.Inject;

public class GetSelectedVirtualKey extends UseCase<VirtualKey, Object> {
  private final VirtualKeyMapper virtualKeyMapper;
  private final com.solraria.kaas.library.a.SessionStore sessionStore;
  private final SelectedVirtualKeyProvider selectedVirtualKeyProvider;

  @Inject
  public GetSelectedVirtualKey(TaskExecutor taskExecutor, KaasSession kaasSession,
                    com.solraria.kaas.library.a.SessionStore sessionStore,
                    VirtualKeyMapper virtualKeyMapper,
                    SelectedVirtualKeyProvider selectedVirtualKeyProvider) {
    super(taskExecutor, kaasSession);
    this.sessionStore = sessionStore;
    this.virtualKeyMapper = virtualKeyMapper;
    this.selectedVirtualKeyProvider = selectedVirtualKeyProvider;
  }

  @Override
  protected final String getName() {
    return "GetSelectedVirtualKey";
  }

  @Override
  protected final Single<VirtualKey> createSingle(Object o) {
    // Checked when the Single is created; if the session is closed the provider is never called.
    if (!sessionStore.getFlag(com.solraria.kaas.library.a.SessionStore.Key.SESSION_OPEN)) {
      return Single.error(new SessionClosedException("SDK session is closed, call KAAS#openSession() first"));
    }
    // The mapper runs only on success; an error from the provider reaches the caller as it is.
    return selectedVirtualKeyProvider.getSelectedVirtualKey().map(virtualKeyMapper::toVirtualKey);
  }
}
