package com.solraria.kaas.core.security.e.c;

/**
 * Type to choose which Vault key is to be used.
 **/
public enum AuthType {
    /**
     * Authentication mechanism for the Vault implementation that doesn't use OS authentication.
     */
    NO_AUTHENTICATION("tee-protected"),
    /**
     * Authentication mechanism for the Vault implementation that uses OS authentication.
     */
    OS_AUTHENTICATION("tee-user-protected");

    private String tag;

    AuthType(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return this.tag;
    }

    public static boolean isSame(AuthType one, AuthType other) {
        return one == other;
    }
}
