package com.solraria.kaas.core.repository.net.response;

import com.solraria.kaas.core.repository.net.pojo.EcuMessageJson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the ECU message queries: the messages kept for the asked shared devices.
 */
public class GetEcuMessagesJsonResponse extends BaseResponse {

    @SerializedName("ecu_messages")
    private List<EcuMessageJson> ecuMessages;

    public final List<EcuMessageJson> getEcuMessages() {
        return ecuMessages;
    }
}
