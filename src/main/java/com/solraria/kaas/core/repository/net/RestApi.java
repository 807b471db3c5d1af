package com.solraria.kaas.core.repository.net;

import android.os.Parcelable;

import com.solraria.kaas.core.repository.RtcSyncPrivate;
import com.solraria.kaas.core.repository.entity.EcuMessageEntity;
import com.solraria.kaas.core.repository.entity.VirtualKeyEntity;
import com.solraria.kaas.core.repository.net.request.CreateVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.request.EcuCommandJsonRequest;
import com.solraria.kaas.core.repository.net.request.RevokeVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.request.RtcSyncJsonRequest;
import com.solraria.kaas.core.repository.net.request.UpdateClientDeviceJsonRequest;
import com.solraria.kaas.core.repository.net.request.UpdateVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.response.GetMiddlewarePublicKeyJsonResponse;
import com.solraria.kaas.core.repository.net.response.RevokeVirtualKeyJsonResponse;

import io.reactivex.Single;

import java.util.List;

/**
 * Contract for the middleware HTTP calls. Each call returns a Single that emits one result or one
 * error.
 */
public interface RestApi extends Parcelable {

    /**
     * These header names are added by SignatureInterceptor. The key, signature and signature-type
     * headers go out together, and only when both the API key and the secret are non-empty. The
     * signature header carries a Base64 HMAC-SHA512 value.
     */
    String HEADER_AUTH_API = "x-kaas-apikey";
    String HEADER_AUTH_SIGNATURE = "x-kaas-signature";
    String HEADER_SIGNATURE_TYPE ="x-kaas-signature-type";
    /**
     * Both version headers are also sent only on signed requests. The client version reads
     * "UNDEFINED" until setSdkVersion is called.
     */
    String HEADER_KAAS_CORE_SDK_VERSION = "KaaSCore_SDKVersion";
    String HEADER_CLIENT_SDK_VERSION = "Client_SDKVersion";

    /**
     * Sets a base URL for all requests made through this instance.
     *
     * @param baseUrl Base URL String
     */
    void baseUrl(String baseUrl);

    /**
     * Sets authentication header values used with each request
     *
     * @param apiKey The API Key
     * @param secret The secret used to generate the signature
     */
    void setAuthentication(String apiKey, String secret);

    /**
     * Sets the version of the host client, this version will be generated in the header as "Client_SDKVersion"
     *
     * @param version String representing the client version
     */
    void setSdkVersion(String version);


    /**
     * Gets the current server time from the middleware.
     *
     * @return the server time
     */
    Single<Long> getServerTime();

    /**
     * Retrieves a list of all Virtual Keys
     *
     * @return List of Virtual Keys
     */
    Single<List<VirtualKeyEntity>> getVirtualKeys();

    /**
     * Creates a Virtual Key
     *
     * @param requestBody All required information to build the request
     * @return returns a virtual key
     */
    Single<VirtualKeyEntity> createVirtualKey(CreateVirtualKeyJsonRequest requestBody);

    /**
     * Updates an existing Virtual Key
     *
     * @param requestBody All required information to build the request
     * @return returns a virtual key
     */
    Single<VirtualKeyEntity> updateVirtualKey(UpdateVirtualKeyJsonRequest requestBody);

    /**
     * Revokes a virtual key. The matching RestService call takes only the key id as a path segment
     * and sends no request body, so the signature covers an empty body.
     */
    Single<RevokeVirtualKeyJsonResponse> revokeVirtualKey(RevokeVirtualKeyJsonRequest requestBody);

    /**
     * Get the public key to encrypt the request
     *
     * @return {@link Single<GetMiddlewarePublicKeyJsonResponse>} - a response providing the public key to be used to encrypt requests
     */
    Single<GetMiddlewarePublicKeyJsonResponse> getMiddlewarePublicKey();

    /**
     * Sends the encrypted ECU commands to the middleware via the http API interface.
     *
     * @param requestBody Generic body to hold encrypted and encoded ECU commands.
     * @return Success or failure
     */
    Single<Boolean> sendEcuCommands(EcuCommandJsonRequest requestBody);

    /**
     * Retrieves encrypted and encoded ECU messages for the given shared devices.
     *
     * @param sharedDeviceIds the list of shared device ids
     * @return The ECU messages
     */
    Single<List<EcuMessageEntity>> getEcuMessages(List<String> sharedDeviceIds);

    /**
     * Retrieves encrypted and encoded ECU messages.
     *
     * @param sharedDeviceId shared device id
     * @return The ecu messages response
     */
    Single<List<EcuMessageEntity>> getEcuMessages(String sharedDeviceId);

    /**
     * Retrieves encrypted and encoded RTC Sync messages.
     *
     * @param requestBody The request to retrieve the Synchronize RTC data
     * @return The rtc sync response
     */
    Single<RtcSyncPrivate> getRtcSync(RtcSyncJsonRequest requestBody);

    /**
     * Updates the client device. The matching RestService call is a PUT that carries the request
     * as its body and emits a Boolean result.
     */
    Single<Boolean> updateClientDevice(UpdateClientDeviceJsonRequest requestBody);
}
