/*
 * Holds the REST api, ECU command cache and mapper in one injected singleton and passes all three
 * to each EcuCommandPrivate it builds, returned as an EcuCommandDataStore. As a Parcelable it
 * writes the three fields in a fixed order, and CREATOR rebuilds the factory through the protected
 * Parcel constructor. writeParcelable only accepts Parcelable values, so each field's type must be
 * Parcelable.
 */
package com.solraria.kaas.core.repository.data.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.repository.cache.EcuCommandCache;
import com.solraria.kaas.core.repository.mapper.EcuCommandPrivateDataMapper;
import com.solraria.kaas.core.repository.net.RestApi;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Description: EcuCommandPrivate factory implementation.
 */
@Singleton
public class EcuCommandDataStoreFactory implements Parcelable {
    /**
     * These fields are final and set once, either by injection or from a parcel.
     */
    private final RestApi restApi;
    private final EcuCommandCache cache;
    private final EcuCommandPrivateDataMapper mapper;

    @Inject
    public EcuCommandDataStoreFactory(
            final RestApi restApi,
            final EcuCommandCache cache,
            final EcuCommandPrivateDataMapper mapper) {
        this.restApi = restApi;
        this.cache = cache;
        this.mapper = mapper;
    }

    /**
     * Each call returns a new EcuCommandPrivate. All instances share this factory's RestApi, cache
     * and mapper.
     */
    public final EcuCommandDataStore getStore() {
        return new EcuCommandPrivate(restApi, cache, mapper);
    }

    /**
     * Must read restApi, cache and mapper in the same order writeToParcel writes them. Each class
     * loader comes from the field's declared type.
     */
    protected EcuCommandDataStoreFactory(final Parcel in) {
        restApi = in.readParcelable(RestApi.class.getClassLoader());
        cache = in.readParcelable(
                EcuCommandCache.class.getClassLoader());
        mapper = in.readParcelable(EcuCommandPrivateDataMapper.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0 because this object marks no content as special, such as a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Written in the order restApi, cache, mapper, which is the order the Parcel constructor
        // reads them; flags pass through to each nested write.
        dest.writeParcelable(restApi, flags);
        dest.writeParcelable(cache, flags);
        dest.writeParcelable(mapper, flags);
    }

    public static final Creator<EcuCommandDataStoreFactory> CREATOR = new Creator<EcuCommandDataStoreFactory>() {
        @Override
        public EcuCommandDataStoreFactory createFromParcel(final Parcel source) {
            // Delegates to the protected Parcel constructor, which reads the three fields back.
            return new EcuCommandDataStoreFactory(source);
        }

        @Override
        public EcuCommandDataStoreFactory[] newArray(final int size) {
            // This only allocates the array, and every slot starts as null.
            return new EcuCommandDataStoreFactory[size];
        }
    };
}
