package com.solraria.kaas.library.external;

import io.reactivex.Flowable;

/**
 * Implemented by the app to authenticate the user when a key of the keystore requires it. Each
 * request emits whether the user did what was asked; an emission retries the operation.
 */
public interface UserAuthenticationController {

    Flowable<Boolean> requestUserAuthentication();

    Flowable<Boolean> requestSecureLockScreen();

    void requestCancelAuthentication();
}
