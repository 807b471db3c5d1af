package com.solraria.kaas.core.repository.data.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.repository.net.RestApi;
import com.solraria.kaas.core.security.core.RtcSyncRepository;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the api so that it can be passed along as a {@link Parcelable}
 */
@Singleton
public class RtcSyncDataStoreFactory implements Parcelable {
    private final RestApi api;

    @Inject
    public RtcSyncDataStoreFactory(RestApi api) {
        this.api = api;
    }

    /**
     * Restores the one field that writeToParcel writes. A field added to one method must be added
     * to the other at the same position.
     */
    protected RtcSyncDataStoreFactory(Parcel in) {
        api = in.readParcelable(RestApi.class.getClassLoader());
    }

    /**
     * Gets the RTC sync store
     *
     * @return {@link RtcSyncRepository}
     */
    public RtcSyncRepository getStore() {
        // Returns a new RtcSyncRepository on every call, each wrapping the same api.
        return new RtcSyncRepository(api);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(api, flags);
    }

    public static final Creator<RtcSyncDataStoreFactory> CREATOR = new Creator<RtcSyncDataStoreFactory>() {
        @Override
        public RtcSyncDataStoreFactory createFromParcel(Parcel in) {
            return new RtcSyncDataStoreFactory(in);
        }

        @Override
        public RtcSyncDataStoreFactory[] newArray(int size) {
            return new RtcSyncDataStoreFactory[size];
        }
    };
}
