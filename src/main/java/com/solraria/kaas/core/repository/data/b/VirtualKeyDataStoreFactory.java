/*
 * Builds virtual key stores over one injected VirtualKeyCache and RestApi, and is Parcelable so
 * the pair can travel together. getCloudStore combines the api with the cache, and getLocalStore
 * uses the cache only. Neither store is kept, so every call returns a new one sharing the same
 * cache.
 */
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
public class VirtualKeyDataStoreFactory implements Parcelable {
    private final VirtualKeyCache cache;
    private final RestApi api;

    @Inject
    public VirtualKeyDataStoreFactory(VirtualKeyCache cache, RestApi api) {
        this.cache = cache;
        this.api = api;
    }

    /**
     * Reads in the order writeToParcel writes, cache then api; a field added later must be written
     * and read at the same position, or restore reads the wrong object.
     */
    protected VirtualKeyDataStoreFactory(Parcel in) {
        cache = in.readParcelable(VirtualKeyCache.class.getClassLoader());
        api = in.readParcelable(RestApi.class.getClassLoader());
    }

    /**
     * Get virtual key repository backed by the server and the cache
     *
     * @return {@link VirtualKeyRepository}
     */
    public VirtualKeyDataStore getCloudStore() {
        return new VirtualKeyRepositoryImpl(api, cache);
    }

    /**
     * Get local virtual key repository
     *
     * @return {@link VirtualKeyRepository}
     */
    public VirtualKeyDataStore getLocalStore() {
        return new LocalVirtualKeyRepository(cache);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(cache, flags);
        dest.writeParcelable(api, flags);
    }

    /**
     * createFromParcel hands the parcel to the protected constructor; newArray only allocates an
     * empty typed array.
     */
    public static final Creator<VirtualKeyDataStoreFactory> CREATOR = new Creator<VirtualKeyDataStoreFactory>() {
        @Override
        public VirtualKeyDataStoreFactory createFromParcel(Parcel in) {
            return new VirtualKeyDataStoreFactory(in);
        }

        @Override
        public VirtualKeyDataStoreFactory[] newArray(int size) {
            return new VirtualKeyDataStoreFactory[size];
        }
    };
}
