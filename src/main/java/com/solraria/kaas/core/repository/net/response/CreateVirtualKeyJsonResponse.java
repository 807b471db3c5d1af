package com.solraria.kaas.core.repository.net.response;

import com.solraria.kaas.core.repository.net.pojo.VirtualKeyJson;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the virtual key create: the key as the backend now holds it.
 */
public class CreateVirtualKeyJsonResponse extends BaseResponse {

    @SerializedName("virtual_key")
    private VirtualKeyJson virtualKey;

    public final VirtualKeyJson getVirtualKey() {
        return virtualKey;
    }
}
