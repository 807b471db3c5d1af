package com.solraria.kaas.library.internal.authentication;

import com.solraria.kaas.ble.internal.connection.rabbit.AuthService;
import com.solraria.kaas.core.security.TlsCommunication;
import com.solraria.kaas.core.security.TlsDataContainer;
import com.solraria.kaas.core.security.TlsWriteDataRequest;
import com.solraria.kaas.core.security.TlsWriteDataResponse;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * Carries the TLS records of the secure channel over the connection's authentication service.
 */
final class AuthServiceTlsCommunication implements TlsCommunication {

    private final AuthService authService;

    AuthServiceTlsCommunication(AuthService authService) {
        this.authService = authService;
    }

    /**
     * A failed write is reported as FAILED, so the sender of the secure channel goes on with the
     * next record.
     */
    @Override
    public final Single<TlsWriteDataResponse> writeData(TlsWriteDataRequest request) {
        return authService.writeData(request.getData())
                .map(written -> TlsWriteDataResponse.build(TlsWriteDataResponse.State.SUCCESSFUL))
                .onErrorReturnItem(TlsWriteDataResponse.build(TlsWriteDataResponse.State.FAILED));
    }

    @Override
    public final Flowable<TlsDataContainer> dataReceived() {
        return authService.dataReceived().map(TlsDataContainer::new);
    }
}
