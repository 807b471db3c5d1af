package com.solraria.kaas.core.repository.net.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET mobilevkapi/1/servertime: the server time as ISO-8601 text.
 */
public class ServerTimeJsonResponse extends BaseResponse {

    @SerializedName("timestamp")
    private String timestamp;

    public final String getTimestamp() {
        return timestamp;
    }
}
