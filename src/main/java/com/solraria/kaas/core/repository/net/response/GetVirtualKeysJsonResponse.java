/*
 * Gson fills virtualKeys from the virtual_keys array; the getter returns that same collection,
 * which stays null when the key is absent.
 */
package com.solraria.kaas.core.repository.net.response;

import com.solraria.kaas.core.repository.net.pojo.VirtualKeyJson;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;

/**
 * Answer of GET mobilevkapi/1/virtualkeys.
 */
public class GetVirtualKeysJsonResponse extends BaseResponse {

    @SerializedName("virtual_keys")
    private Collection<VirtualKeyJson> virtualKeys;

    public final Collection<VirtualKeyJson> getVirtualKeys() {
        return virtualKeys;
    }
}
