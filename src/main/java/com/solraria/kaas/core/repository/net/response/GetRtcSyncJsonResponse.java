package com.solraria.kaas.core.repository.net.response;

import com.solraria.kaas.core.repository.net.pojo.EcuMessageJson;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET /1/syncgateway/ecumessages/rtc/sync: the ECU message that sets the vehicle's clock.
 */
public class GetRtcSyncJsonResponse extends BaseResponse {

    @SerializedName("ecu_message")
    private EcuMessageJson ecuMessageJson;

    public final EcuMessageJson getEcuMessageJson() {
        return ecuMessageJson;
    }
}
