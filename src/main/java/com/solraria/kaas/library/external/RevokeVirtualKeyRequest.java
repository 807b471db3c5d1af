package com.solraria.kaas.library.external;

/**
 * Asks to revoke the virtual key with the given id.
 */
public class RevokeVirtualKeyRequest {
    private final String id;

    public RevokeVirtualKeyRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "RevokeVirtualKeyRequest{id='" + id + "'}";
    }
}
