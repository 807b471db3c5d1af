package com.solraria.kaas.core.repository.net;

import com.solraria.kaas.core.repository.net.request.CreateVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.request.EcuCommandJsonRequest;
import com.solraria.kaas.core.repository.net.request.UpdateClientDeviceJsonRequest;
import com.solraria.kaas.core.repository.net.request.UpdateVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.response.BaseResponse;
import com.solraria.kaas.core.repository.net.response.CreateVirtualKeyJsonResponse;
import com.solraria.kaas.core.repository.net.response.GetEcuMessagesJsonResponse;
import com.solraria.kaas.core.repository.net.response.GetMiddlewarePublicKeyJsonResponse;
import com.solraria.kaas.core.repository.net.response.GetRtcSyncJsonResponse;
import com.solraria.kaas.core.repository.net.response.GetVirtualKeysJsonResponse;
import com.solraria.kaas.core.repository.net.response.RevokeVirtualKeyJsonResponse;
import com.solraria.kaas.core.repository.net.response.ServerTimeJsonResponse;
import com.solraria.kaas.core.repository.net.response.UpdateVirtualKeyJsonResponse;

import io.reactivex.Single;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface RestService {

    /**
     * Gets the current server time from the middleware.
     *
     * @return the server time response
     */
    @GET("mobilevkapi/1/servertime")
    Single<Response<ServerTimeJsonResponse>> getServerTime();

    /**
     * Retrieves a list of all Virtual Keys
     *
     * @return List of Virtual Keys
     */
    @GET("mobilevkapi/1/virtualkeys")
    Single<Response<GetVirtualKeysJsonResponse>> getVirtualKeys();

    /**
     * Creates a Virtual Key
     *
     * @param requestBody All required information to build the request
     * @return returns a virtual key
     */
    @POST("mobilevkapi/1/virtualkeys")
    Single<Response<CreateVirtualKeyJsonResponse>> createVirtualKey(@Body CreateVirtualKeyJsonRequest requestBody);

    /**
     * Updates a Virtual Key
     *
     * @param requestBody All required information to build the request
     * @return returns a virtual key
     */
    @PUT("mobilevkapi/1/virtualkeys/{virtual_key_id}")
    Single<Response<UpdateVirtualKeyJsonResponse>> updateVirtualKey(@Path("virtual_key_id") String virtualKeyId, @Body UpdateVirtualKeyJsonRequest requestBody);

    /**
     * Revoke a Virtual Key
     *
     * @return Virtual Key's Revoked Status
     */
    @POST("mobilevkapi/1/virtualkeys/{virtual_key_id}/revoke")
    Single<Response<RevokeVirtualKeyJsonResponse>> revokeVirtualKey(@Path("virtual_key_id") String virtualKeyId);

    /**
     * Get the public key to encrypt the request
     *
     * @return {@link Single<GetMiddlewarePublicKeyJsonResponse>} - a response providing the public key to be used to encrypt requests
     */
    @GET("mobilevkapi/1/middlewarepublickey")
    Single<Response<GetMiddlewarePublicKeyJsonResponse>> getMiddlewarePublicKey();

    /**
     * Sends the encrypted ECU commands to the middleware via the http API interface.
     *
     * @param requestBody Generic body to hold encrypted and encoded ECU commands.
     * @return Success or failure
     */
    @POST("/1/syncgateway/ecumessages/mobile")
    Single<Response<BaseResponse>> sendEcuCommands(@Body EcuCommandJsonRequest requestBody);

    /**
     * Retrieves encrypted and encoded ECU messages.
     *
     * @return The ecu messages response
     */
    @GET("/1/syncgateway/ecumessages/mobile")
    Single<Response<GetEcuMessagesJsonResponse>> getEcuMessages(@Query("sharedDevices") List<String> deviceIds);

    /**
     * Retrieves encrypted and encoded ECU messages.
     *
     * @return The ecu messages response
     */
    @GET("syncgateway/v1/syncgateway/ecumessages/shareddevice/{shared_device_id}")
    Single<Response<GetEcuMessagesJsonResponse>> getEcuMessages(@Path("shared_device_id") String sharedDeviceId);

    /**
     * Retrieves encrypted and encoded rtc sync messages.
     *
     * @return The rtc sync response
     */
    @GET("/1/syncgateway/ecumessages/rtc/sync")
    Single<Response<GetRtcSyncJsonResponse>> getRtcSync(@Query("sharedDeviceId") String sharedDeviceId,
                                                        @Query("requestId") String requestId,
                                                        @Query("functionCode") Integer functionCode);

    /**
     * Updates client device
     *
     * @param requestBody All required information about client device
     */
    @PUT("mobilevkapi/1/clientdevices")
    Single<Response<BaseResponse>> updateClientDevice(@Body UpdateClientDeviceJsonRequest requestBody);
}
