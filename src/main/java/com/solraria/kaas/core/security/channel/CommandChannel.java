package com.solraria.kaas.core.security.channel;

import com.solraria.kaas.core.security.CipheredDataContainer;
import com.solraria.kaas.core.security.TlsWriteDataResponse;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * Reads and writes byte-arrays to an underlying
 * {@link com.solraria.kaas.core.security.TlsCommunication} channel that may
 * have to adhere to its own conventions.
 */
public interface CommandChannel {

    /**
     * Writes the given byte[] to the underlying transport interface.
     *
     * @param encryptedData The data to send.
     * @return A {@link Single} emitting a {@link TlsWriteDataResponse} containing the
     * result of the operation.
     */
    Single<TlsWriteDataResponse> write(final byte[] encryptedData);

    /**
     * Emits a stream of encrypted data as received over the transport.
     *
     * @return A flowable of {@link CipheredDataContainer} emitting encrypted data.
     */
    Flowable<CipheredDataContainer> read();
}
