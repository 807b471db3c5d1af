/*
 * Immutable holder of the id naming the key to revoke; the Builder takes the id in its constructor
 * and build() copies it across unchecked, so a null id passes through.
 */
package com.solraria.kaas.core.repository.net.request;

/**
 * Names the key for POST mobilevkapi/1/virtualkeys/{virtual_key_id}/revoke, which has no body.
 */
public class RevokeVirtualKeyJsonRequest {
    private final String id;

    private RevokeVirtualKeyJsonRequest(Builder builder) {
        this.id = builder.id;
    }

    public final String getId() {
        return id;
    }

    public static class Builder {
        private final String id;

        public Builder(String id) {
            this.id = id;
        }

        public RevokeVirtualKeyJsonRequest build() {
            return new RevokeVirtualKeyJsonRequest(this);
        }
    }
}
