package com.solraria.kaas.core.repository.net.request;

/**
 * Query of GET /1/syncgateway/ecumessages/rtc/sync: the vehicle's time seed (Base64) and its
 * shared device id. No function code is set, so it is left out of the query.
 */
public class RtcSyncJsonRequest {
    private final String rtcRequestId;
    private final String sharedDeviceId;
    private final Integer functionCode;

    private RtcSyncJsonRequest(Builder builder) {
        this.rtcRequestId = builder.rtcRequestId;
        this.sharedDeviceId = builder.sharedDeviceId;
        this.functionCode = null;
    }

    public final String getRtcRequestId() {
        return rtcRequestId;
    }

    public final String getSharedDeviceId() {
        return sharedDeviceId;
    }

    public final Integer getFunctionCode() {
        return functionCode;
    }

    public static class Builder {
        private final String rtcRequestId;
        private final String sharedDeviceId;

        public Builder(String rtcRequestId, String sharedDeviceId) {
            this.rtcRequestId = rtcRequestId;
            this.sharedDeviceId = sharedDeviceId;
        }

        public RtcSyncJsonRequest build() {
            return new RtcSyncJsonRequest(this);
        }
    }
}
