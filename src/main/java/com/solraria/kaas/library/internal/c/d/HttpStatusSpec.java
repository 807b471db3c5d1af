package com.solraria.kaas.library.internal.c.d;

import com.solraria.kaas.core.repository.net.internet.InternetConnectionChecker;

final class HttpStatusSpec extends InternetConnectionChecker.Spec {

    private DefaultTimeSyncService owner;

    HttpStatusSpec(DefaultTimeSyncService owner, String url, int timeout) {
        super(url, timeout);
        this.owner = owner;
    }

    /**
     * 200 answers the backend's base URL; 204 answers the default check URL used when no base URL
     * is stored.
     */
    @Override
    public final boolean checkResponse(int statusCode) {
        return statusCode == 200 || statusCode == 204;
    }
}
