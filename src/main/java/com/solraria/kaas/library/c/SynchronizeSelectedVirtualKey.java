package com.solraria.kaas.library.c;

import com.solraria.kaas.library.request.UnauthorizedListener;

/**
 * What GetVirtualKeys runs when the backend answers unauthorized: the session is closed.
 * Implemented by {@link CloseSession}.
 */
public interface SynchronizeSelectedVirtualKey extends UnauthorizedListener {
}
