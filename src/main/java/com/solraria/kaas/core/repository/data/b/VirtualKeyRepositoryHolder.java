package com.solraria.kaas.core.repository.data.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.repository.cache.VirtualKeyCache;
import com.solraria.kaas.core.repository.net.RestApi;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Provider for {@link VirtualKeyRepository}
 */
@Singleton
public class VirtualKeyRepositoryHolder implements Parcelable {
    private final VirtualKeyCache cache;
    private final RestApi api;

    @Inject
    public VirtualKeyRepositoryHolder(VirtualKeyCache cache, RestApi api) {
        this.cache = cache;
        this.api = api;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: cache first, then api. Change both
     * methods together or the fields are read back wrong.
     */
    protected VirtualKeyRepositoryHolder(Parcel in) {
        cache = in.readParcelable(VirtualKeyCache.class.getClassLoader());
        api = in.readParcelable(RestApi.class.getClassLoader());
    }

    /**
     * Get virtual key repository backed by the server and the cache
     *
     * @return {@link VirtualKeyRepository}
     */
    public VirtualKeyRepository getRepository() {
        // Each call builds a new repository; the instances share only the held cache and api.
        return new VirtualKeyRepositoryImpl(api, cache);
    }

    /**
     * Get local virtual key repository
     *
     * @return {@link VirtualKeyRepository}
     */
    public VirtualKeyRepository getLocalRepository() {
        return new LocalVirtualKeyRepository(cache);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor: cache, then api.
        dest.writeParcelable(cache, flags);
        dest.writeParcelable(api, flags);
    }

    public static final Creator<VirtualKeyRepositoryHolder> CREATOR = new Creator<VirtualKeyRepositoryHolder>() {
        @Override
        public VirtualKeyRepositoryHolder createFromParcel(Parcel in) {
            return new VirtualKeyRepositoryHolder(in);
        }

        @Override
        public VirtualKeyRepositoryHolder[] newArray(int size) {
            return new VirtualKeyRepositoryHolder[size];
        }
    };
}
