package com.solraria.kaas.library.c;

import com.solraria.kaas.core.repository.ClientDeviceRepository;
import com.solraria.kaas.core.repository.net.request.UpdateClientDeviceJsonRequest;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.d.TaskExecutor;

import io.reactivex.Single;

import javax.inject.Inject;

public class UpdateClientDevice extends UseCase {
    /**
     * Field injection happens after the constructor runs, so the repository must not be used
     * inside it.
     */
    @Inject
    ClientDeviceRepository clientDeviceRepository;

    @Override
    protected final Single createSingle(Object o) {
        // Input must be an Args, otherwise ClassCastException is thrown; only the client device id
        // goes into the request.
        Args args = (Args) o;
        UpdateClientDeviceJsonRequest updateClientJsonRequest =
                new UpdateClientDeviceJsonRequest.Builder(args.clientDeviceId)
                        .build();
        return clientDeviceRepository.updateClientDevice(updateClientJsonRequest);
    }


    @Override
    protected final String getRequestName() {
        return "UpdateClientDevice";
    }

    @Inject
    UpdateClientDevice(TaskExecutor taskExecutor, KaasSession session) {
        super(taskExecutor, session);
    }

    public static final class Args {
        private final String clientDeviceId;

        public static UpdateClientDevice.Args of(String clientDeviceId) {
            return new UpdateClientDevice.Args(clientDeviceId);
        }

        private Args(String clientDeviceId) {
            this.clientDeviceId = clientDeviceId;
        }
    }
}
