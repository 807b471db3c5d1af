/*
 * Fetches RTC sync data by forwarding a request to the store from the injected factory and
 * returning that store's Single as is. The factory is the only state, and it is the single value
 * written to and read from a Parcel.
 */
package com.solraria.kaas.core.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.repository.RtcSyncPrivate;
import com.solraria.kaas.core.repository.RtcSyncRepository;
import com.solraria.kaas.core.repository.data.b.RtcSyncDataStoreFactory;
import com.solraria.kaas.core.repository.net.request.RtcSyncJsonRequest;

import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RtcSyncDataRepository implements RtcSyncRepository {

    /**
     * The only collaborator, consulted on each request.
     */
    final private RtcSyncDataStoreFactory rtcSyncDataStoreFactory;

    /**
     * Constructor of the class with parameters.
     *
     * @param rtcSyncDataStoreFactory An factory to construct different data source.
     */
    @Inject public RtcSyncDataRepository(RtcSyncDataStoreFactory rtcSyncDataStoreFactory) {
        this.rtcSyncDataStoreFactory = rtcSyncDataStoreFactory;
    }

    @Override
    public Single<RtcSyncPrivate> getRtcSync(RtcSyncJsonRequest rtcSyncJsonRequest) {
        // The store is looked up when this method is called. No mapping or error handling is
        // applied, so store failures reach the subscriber unchanged.
        return rtcSyncDataStoreFactory.getStore().getRtcSync(rtcSyncJsonRequest);
    }

    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The factory is the sole value written; the Parcel constructor reads back exactly this
        // one value.
        dest.writeParcelable(this.rtcSyncDataStoreFactory, flags);
    }

    protected RtcSyncDataRepository(Parcel in) {
        // Mirrors writeToParcel, using the factory class's own loader.
        this.rtcSyncDataStoreFactory = in.readParcelable(RtcSyncDataStoreFactory.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<RtcSyncDataRepository> CREATOR = new Parcelable.Creator<RtcSyncDataRepository>() {
        @Override
        public RtcSyncDataRepository createFromParcel(Parcel source) {
            return new RtcSyncDataRepository(source);
        }

        @Override
        public RtcSyncDataRepository[] newArray(int size) {
            return new RtcSyncDataRepository[size];
        }
    };
    //endregion
}
