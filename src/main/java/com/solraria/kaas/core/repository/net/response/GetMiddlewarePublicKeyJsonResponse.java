package com.solraria.kaas.core.repository.net.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET mobilevkapi/1/middlewarepublickey: the key that signs virtual keys (Base64 DER).
 */
public class GetMiddlewarePublicKeyJsonResponse extends BaseResponse {

    @SerializedName("public_key")
    private String publicKey;
}
