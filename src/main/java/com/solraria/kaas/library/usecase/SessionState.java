package com.solraria.kaas.library.usecase;

import com.solraria.kaas.library.request.UnauthorizedListener;

/**
 * What UpdateVirtualKey runs when the backend answers unauthorized: the session is closed.
 * Implemented by {@link com.solraria.kaas.library.c.CloseSession}.
 */
public interface SessionState extends UnauthorizedListener {
}
