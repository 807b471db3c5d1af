/*
 * Converts vehicle data requests into CBOR bytes and CBOR response payloads into response objects,
 * all through one Jackson ObjectMapper built on a CBOR factory and configured once in the
 * constructor. The two request methods encode the given object directly. The three response
 * methods each decode the payload into a generic container (an array of maps, or a list of longs)
 * and wrap it in the matching response type. Any encoding or decoding failure reaches the caller
 * as a VehicleDataException that keeps the original exception as its cause.
 */
package com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.mapper;

import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.exception.VehicleDataException;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.request.GetVehicleDataRequest;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.request.SubscribeVehicleDataRequest;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.response.DiscoverVehicleDataResponse;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.response.VehicleDataItemResponse;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.response.VehicleDataResponse;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.response.VehicleDataSubscriptionResponse;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Class for vehicle data transformation in Java POJOs and CBOR representation
 */

public class VehicleDataMapper {

    private final ObjectMapper mapper;

    public VehicleDataMapper() {
        CBORFactory cborFactory = new CBORFactory();
        this.mapper = new ObjectMapper(cborFactory);
        // With NON_NULL, request fields whose value is null are left out of the encoded CBOR map
        // instead of being written as null entries.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    public VehicleDataResponse transformGetVehicleDataResponse(byte[] payload) {
        try {
            // The anonymous TypeReference subclass keeps the full generic type at runtime; a plain
            // class literal would lose the key and list element types to erasure. The payload must
            // be a top-level array whose elements are maps from numeric keys to lists of items.
            TypeReference<Map<Long, List<VehicleDataItemResponse>>[]> typeRef = new TypeReference<Map<Long, List<VehicleDataItemResponse>>[]>() {};
            Map<Long, List<VehicleDataItemResponse>>[] result = mapper.readValue(payload, typeRef);

            return new VehicleDataResponse(result);
        } catch (IOException e) {
            // No throws clause declares VehicleDataException, so it is unchecked; callers are not
            // forced to handle a malformed payload.
            throw new VehicleDataException("Impossible to parse response from GetVehicleDataResponse", e);
        }
    }

    public byte[] transformGetVehicleDataRequest(GetVehicleDataRequest request) {
        try {
            // The request object is encoded field by field, so its property names become the keys
            // of the CBOR map.
            return mapper.writeValueAsBytes(request);
        } catch (JsonProcessingException e) {
            throw new VehicleDataException("Impossible to parse request from GetVehicleDataRequest", e);
        }
    }

    public byte[] transformVehicleDataSubscriptionRequest(SubscribeVehicleDataRequest request) {
        try {
            return mapper.writeValueAsBytes(request);
        } catch (JsonProcessingException e) {
            throw new VehicleDataException("Impossible to parse request from SubscribeVehicleDataRequest", e);
        }
    }

    public VehicleDataSubscriptionResponse transformVehicleDataSubscriptionResponse(byte[] payload) {
        try {
            // Here the payload must be an array of maps whose keys and values both decode as
            // integers.
            TypeReference<Map<Integer, Integer>[]> typeRef = new TypeReference<Map<Integer, Integer>[]>() {};
            Map<Integer, Integer>[] result = mapper.readValue(payload, typeRef);

            return new VehicleDataSubscriptionResponse(result);
        } catch (IOException e) {
            throw new VehicleDataException("Impossible to parse response from VehicleDataSubscriptionResponse", e);
        }
    }

    public DiscoverVehicleDataResponse transformDiscoverVehicleDataResponse(byte[] payload) {
        try {
            // Unlike the other two responses, this payload is a flat CBOR array of numbers with no
            // wrapping map.
            TypeReference<List<Long>> typeRef = new TypeReference<List<Long>>() {};
            List<Long> result = mapper.readValue(payload, typeRef);

            return new DiscoverVehicleDataResponse(result);
        } catch (IOException e) {
            throw new VehicleDataException("Impossible to parse response from DiscoverVehicleDataResponse", e);
        }
    }

}
