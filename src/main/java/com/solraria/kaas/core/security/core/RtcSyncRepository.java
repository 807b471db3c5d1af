package com.solraria.kaas.core.security.core;

import com.solraria.kaas.core.repository.RepositoryFactory;
import com.solraria.kaas.core.repository.RtcSyncPrivate;
import com.solraria.kaas.core.repository.data.b.VirtualKeyPrivate;
import com.solraria.kaas.core.repository.net.RestApi;
import com.solraria.kaas.core.repository.net.request.RtcSyncJsonRequest;

import io.reactivex.Single;

/**
 * Implementation of {@link VirtualKeyPrivate}.
 */
public final class RtcSyncRepository implements VirtualKeyPrivate {

    /**
     * Instance of RestApi used by repository.
     */
    private RestApi restApi;

    /**
     * Creates a new instance of {@link RtcSyncRepository} on the {@link RestApi} that
     * {@link RepositoryFactory} holds.
     */
    public RtcSyncRepository() {
        this.restApi = RepositoryFactory.INSTANCE.getRestApi();
    }

    /**
     * Creates a new instance of {@link RtcSyncRepository} with {@link RestApi} provided.
     *
     * @param restApi the {@link RestApi} used to get RTC sync data.
     */
    public RtcSyncRepository(RestApi restApi) {
        this.restApi = restApi;
    }

    /**
     * Requests RTC synchronization data.
     * @param requestBody Request body to send.
     *
     * @return A new {@link Single} which returns the {@link RtcSyncPrivate}.
     */
    @Override
    public Single<RtcSyncPrivate>
    getRtcSync(RtcSyncJsonRequest requestBody){
        return restApi.getRtcSync(requestBody);
    }

    /**
     * Returns the hexadecimal String of the given byte array.
     *
     * @param array the byte array to convert into hex string.
     * @return a String which represents the hexadecimal of the byte array parameter, empty if the array is null.
     */
    public static String toHex(byte[] array) {
        // Two hex digits per byte plus two spare characters, e.g. 32 for a 15-byte array; null
        // gets a capacity of 16 but still yields "".
        int capacity = array != null ? (array.length << 1) + 2 : 16;
        StringBuilder builder = new StringBuilder(capacity);
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                // Adding 256 forces three hex digits, so substring(1) keeps a zero-padded
                // lowercase pair: byte 0x0A gives 266, "10a", then "0a"; byte -1 gives 511, "1ff",
                // then "ff".
                builder.append(Integer.toString((array[i] & 0xff) + 256, 16).substring(1));
            }
        }
        // A null or empty array returns "".
        return builder.toString();
    }

}
