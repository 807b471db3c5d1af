/*
 * Builds a request body from command entities: the Builder maps them to EcuCommandJson through
 * EcuCommandEntityDataMapper, and build hands the list to the private constructor, giving the same
 * ecuCommands JSON shape as EcuCommandJsonRequest.
 */
package com.solraria.kaas.core.repository.net.request;

import com.solraria.kaas.core.repository.entity.EcuCommandEntity;
import com.solraria.kaas.core.repository.entity.mapper.EcuCommandEntityDataMapper;
import com.solraria.kaas.core.repository.net.pojo.EcuCommandJson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EcuCommandRequest {
    @SerializedName("ecuCommands")
    private final List<EcuCommandJson> ecuCommands;

    private EcuCommandRequest(Builder builder) {
        this.ecuCommands = builder.ecuCommands;
    }

    public static class Builder {
        private final List<EcuCommandJson> ecuCommands;
        private EcuCommandEntityDataMapper ecuCommandEntityDataMapper;

        public Builder(List<EcuCommandEntity> ecuCommands) {
            this.ecuCommandEntityDataMapper = new EcuCommandEntityDataMapper();
            // Copying into a new ArrayList detaches the request's list from whatever list the
            // mapper returns.
            this.ecuCommands = new ArrayList<>(EcuCommandEntityDataMapper.transform(ecuCommands));
        }

        public EcuCommandRequest build() {
            return new EcuCommandRequest(this);
        }
    }
}
