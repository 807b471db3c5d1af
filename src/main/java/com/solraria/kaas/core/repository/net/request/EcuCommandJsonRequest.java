/*
 * Wraps a list of command entities as the body of a request; the Builder turns them into
 * EcuCommandJson items with EcuCommandEntityDataMapper, and Gson serializes the list under the key
 * ecuCommands.
 */
package com.solraria.kaas.core.repository.net.request;

import com.solraria.kaas.core.repository.entity.EcuCommandEntity;
import com.solraria.kaas.core.repository.entity.mapper.EcuCommandEntityDataMapper;
import com.solraria.kaas.core.repository.net.pojo.EcuCommandJson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EcuCommandJsonRequest {
    @SerializedName(value = "ecuCommands")
    private final List<EcuCommandJson> ecuCommands;

    private EcuCommandJsonRequest(Builder builder) {
        this.ecuCommands = builder.ecuCommands;
    }

    public static class Builder {
        private final List<EcuCommandJson> ecuCommands;
        private EcuCommandEntityDataMapper ecuCommandEntityDataMapper;

        public Builder(List<EcuCommandEntity> ecuCommands) {
            ecuCommandEntityDataMapper = new EcuCommandEntityDataMapper();
            // The mapped list is copied into a new ArrayList, so the request holds its own list
            // and later changes to the mapper's result do not reach it.
            this.ecuCommands = new ArrayList<>(EcuCommandEntityDataMapper.transform(ecuCommands));
        }

        public EcuCommandJsonRequest build() {
            return new EcuCommandJsonRequest(this);
        }
    }
}
