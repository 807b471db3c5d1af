package com.solraria.kaas.library.push;

import io.reactivex.Single;

/**
 * Gives the library the push token of the app, sent to the backend with the session request.
 * Set with Config#enablePushNotification.
 */
public interface PushController {

    /**
     * @return the push token of this app installation
     */
    Single<String> getPushToken();

    /**
     * @return whether push messages are used; when not, no push token is asked for
     */
    boolean isEnabled();
}
