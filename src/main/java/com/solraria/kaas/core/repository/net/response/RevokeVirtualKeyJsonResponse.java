package com.solraria.kaas.core.repository.net.response;

/**
 * Answer of POST mobilevkapi/1/virtualkeys/{virtual_key_id}/revoke; only its success matters.
 */
public class RevokeVirtualKeyJsonResponse extends BaseResponse {
}
