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
public class EcuCommandSyncFactory implements Parcelable {
    private final RestApi restApi;
    private final EcuCommandCache cache;
    private final EcuCommandPrivateDataMapper mapper;

    @Inject
    public EcuCommandSyncFactory(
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
    public final EcuCommandDataStore createEcuCommandSync() {
        return new EcuCommandPrivate(restApi, cache, mapper);
    }

    /**
     * Must read restApi, cache and mapper in the same order writeToParcel writes them. Each class
     * loader comes from the field's declared type.
     */
    protected EcuCommandSyncFactory(final Parcel in) {
        restApi = in.readParcelable(RestApi.class.getClassLoader());
        cache = in.readParcelable(
                EcuCommandCache.class.getClassLoader());
        mapper = in.readParcelable(EcuCommandPrivateDataMapper.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(restApi, flags);
        dest.writeParcelable(cache, flags);
        dest.writeParcelable(mapper, flags);
    }

    public static final Creator<EcuCommandSyncFactory> CREATOR = new Creator<EcuCommandSyncFactory>() {
        @Override
        public EcuCommandSyncFactory createFromParcel(final Parcel source) {
            return new EcuCommandSyncFactory(source);
        }

        @Override
        public EcuCommandSyncFactory[] newArray(final int size) {
            return new EcuCommandSyncFactory[size];
        }
    };
}
