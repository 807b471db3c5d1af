package com.solraria.kaas.library.push;

import io.reactivex.Single;

/**
 * The default PushController: push messages are not used.
 */
public class NoPushController implements PushController {

    @Override
    public Single<String> getPushToken() {
        return Single.error(new UnsupportedOperationException("Push notifications are not enabled"));
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
