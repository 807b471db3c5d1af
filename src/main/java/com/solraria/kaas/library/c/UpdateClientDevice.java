/*
 * Builds an UpdateClientDeviceJsonRequest from a push token and returns the Single that
 * ClientDeviceRepository gives for it.
 */
package com.solraria.kaas.library.c;

import com.solraria.kaas.core.repository.ClientDeviceRepository;
import com.solraria.kaas.core.repository.net.request.UpdateClientDeviceJsonRequest;
import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.d.TaskExecutor;

import io.reactivex.Single;

import javax.inject.Inject;

public class UpdateClientDevice extends UseCase {
    /**
     * Set by member injection after the constructor runs; it stays null until then, so
     * createSingle depends on injection having finished.
     */
    @Inject
    public ClientDeviceRepository clientDeviceRepository;

    @Override
    protected final Single createSingle(Object o) {
        // Input must be a Params, otherwise ClassCastException is thrown; the push token goes into
        // the request as the client device id.
        Params params = (Params) o;
        UpdateClientDeviceJsonRequest updateClientJsonRequest =
                new UpdateClientDeviceJsonRequest.Builder(params.pushToken)
                        .build();
        return clientDeviceRepository.updateClientDevice(updateClientJsonRequest);
    }


    @Override
    protected final String getName() {
        return "UpdateClientDevice";
    }

    @Inject
    public UpdateClientDevice(TaskExecutor taskExecutor, KaasSession session) {
        super(taskExecutor, session);
    }

    public static final class Params {
        private final String pushToken;

        /**
         * The only way to build Params; the token is stored as given, null included, and this
         * class never checks it.
         */
        public static UpdateClientDevice.Params forPushToken(String pushToken) {
            return new UpdateClientDevice.Params(pushToken);
        }

        private Params(String pushToken) {
            this.pushToken = pushToken;
        }
    }
}
