package com.solraria.kaas.library.external;

/**
 * The session response token issued by the KaaS backend, used to open the session.
 */
public class SessionResponse {
    private final String token;

    public SessionResponse(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
