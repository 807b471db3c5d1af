package com.solraria.kaas.library;

/**
 * Receives the outcome of an operation started with {@link Callable#async(Callback)}.
 *
 * @param <T> Type of the result
 */
public interface Callback<T> {

    void onSuccess(T result);

    void onFailure(Throwable throwable);
}
