package com.solraria.kaas.library.internal.c.d;

import com.solraria.kaas.core.repository.net.internet.InternetConnectionChecker;

final class HttpStatusSpec extends InternetConnectionChecker.Spec {

    private DefaultTimeSyncService owner;

    HttpStatusSpec(DefaultTimeSyncService owner, String url, int timeout) {
        super(url, timeout);
        this.owner = owner;
    }

    /**
     * Only status 200 passes; any other code, including other 2xx codes, fails the check.
     */
    @Override
    public final boolean checkResponse(int statusCode) {
        return statusCode == 200;
    }
}
