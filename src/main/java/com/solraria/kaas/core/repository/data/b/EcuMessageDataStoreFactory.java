/*
 * Hands out ECU message stores built over one injected cache and REST api, and is Parcelable by
 * writing both objects as parcelables. getCloudStore pairs the api with the cache, and getStore
 * uses the cache alone. Each call builds a new store, so stores share only these two objects.
 */
package com.solraria.kaas.core.repository.data.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.repository.cache.EcuMessageCache;
import com.solraria.kaas.core.repository.net.RestApi;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EcuMessageDataStoreFactory implements Parcelable {
    private final EcuMessageCache cache;
    private final RestApi restApi;

    @Inject
    public EcuMessageDataStoreFactory(
            final EcuMessageCache cache,
            final RestApi restApi) {
        this.cache = cache;
        this.restApi = restApi;
    }

    public final EcuMessageDataStore getCloudStore() {
        return new EcuMessageRepository(restApi, cache);
    }

    public EcuMessageDataStore getStore() {
        return new CachedEcuMessageRepository(cache);
    }

    protected EcuMessageDataStoreFactory(final Parcel in) {
        // The interface's class loader is used to find the concrete class named in the parcel; the
        // read order must match writeToParcel, cache first and api second.
        cache = in.readParcelable(EcuMessageCache.class.getClassLoader());
        restApi = in.readParcelable(RestApi.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(cache, flags);
        dest.writeParcelable(restApi, flags);
    }

    public static final Creator<EcuMessageDataStoreFactory> CREATOR = new Creator<EcuMessageDataStoreFactory>() {
        @Override
        public EcuMessageDataStoreFactory createFromParcel(final Parcel source) {
            return new EcuMessageDataStoreFactory(source);
        }

        @Override
        public EcuMessageDataStoreFactory[] newArray(final int size) {
            return new EcuMessageDataStoreFactory[size];
        }
    };
}
