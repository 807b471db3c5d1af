/*
 * Wraps a TlsCommunication so that each outgoing payload can carry a one-byte prefix and each
 * incoming payload has that prefix removed. write adds the prefix when it is enabled, builds a
 * TlsWriteDataRequest and passes it to the communication's writeData. read takes the payload of
 * each received TlsDataContainer, strips a matching leading byte and wraps the rest in a
 * CipheredDataContainer.
 */
package com.solraria.kaas.core.security.channel;

import com.solraria.kaas.core.security.CipheredDataContainer;
import com.solraria.kaas.core.security.TlsCommunication;
import com.solraria.kaas.core.security.TlsDataContainer;
import com.solraria.kaas.core.security.TlsWriteDataRequest;
import com.solraria.kaas.core.security.TlsWriteDataResponse;

import io.reactivex.Flowable;
import io.reactivex.Single;

public final class PrefixedCommandChannel
        implements CommandChannel {

    private final TlsCommunication communication;

    private byte prefix;

    private boolean usePrefix;


    public PrefixedCommandChannel(TlsCommunication communication, boolean usePrefix,
                                  byte prefix) {
        this.communication = communication;
        this.prefix = prefix;
        this.usePrefix = usePrefix;
    }

    @Override
    public final Single<TlsWriteDataResponse> write(byte[] data) {
        return Single.just(data)
                .map(input -> {
                    // Example: with prefix 0x02 and input {0xA1, 0xB2}, the request carries {0x02,
                    // 0xA1, 0xB2}. When usePrefix is false, the input array is sent unchanged.
                    if (usePrefix) {
                        byte[] prefixed = new byte[input.length + 1];
                        prefixed[0] = prefix;
                        System.arraycopy(input, 0, prefixed, 1, input.length);
                        return prefixed;
                    }
                    return input;
                }
                )
                .map(TlsWriteDataRequest::build)
                .flatMap(communication::writeData);
    }

    @Override
    public final Flowable<CipheredDataContainer> read() {
        return communication.dataReceived()
                .map(TlsDataContainer::getPayload)
                .map(bytes -> {
                    byte[] clearBytes = bytes;
                    // The first byte is dropped only when it equals the prefix, so {0x02, 0x10}
                    // becomes {0x10}, while {0x05, 0x10} passes through whole.
                    if (usePrefix && clearBytes[0] == prefix) {
                        clearBytes = new byte[clearBytes.length - 1];
                        System.arraycopy(bytes, 1, clearBytes, 0, bytes.length - 1);
                    }
                    return clearBytes;
                })
                .map(CipheredDataContainer::new);
    }
}
