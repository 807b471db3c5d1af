package com.solraria.kaas.library.request;

import io.reactivex.Single;

/**
 * Run when the backend answers unauthorized; the request then fails with SessionClosedException.
 * Implemented by {@link com.solraria.kaas.library.c.CloseSession}.
 */
public interface UnauthorizedListener {

    Single<?> listener(Object o);
}
