/*
 * Turns a sync response into an RtcSyncPrivate by chaining two static conversions: the JSON
 * message becomes an entity, and that entity becomes an EcuMessagePrivate wrapped in the result.
 * The injected mappers are held only so they can be written to and read back from a Parcel.
 */
package com.solraria.kaas.core.repository.net.mapper;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.solraria.kaas.core.EcuMessagePrivate;
import com.solraria.kaas.core.repository.RtcSyncPrivate;
import com.solraria.kaas.core.repository.entity.mapper.EcuMessageEntityDataMapper;
import com.solraria.kaas.core.repository.net.response.GetRtcSyncJsonResponse;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Converter from ({@link GetRtcSyncJsonResponse})
 * to ({@link RtcSyncPrivate})
 */
@Singleton
public class RtcSyncConverter implements Parcelable {
    private final EcuMessageJsonMapper ecuMessageJsonMapper;
    private final EcuMessageEntityDataMapper ecuMessageEntityDataMapper;

    @Inject
    public RtcSyncConverter(EcuMessageJsonMapper ecuMessageJsonMapper, EcuMessageEntityDataMapper ecuMessageEntityDataMapper) {
        this.ecuMessageJsonMapper = ecuMessageJsonMapper;
        this.ecuMessageEntityDataMapper = ecuMessageEntityDataMapper;
    }

    /**
     * Converts {@link GetRtcSyncJsonResponse} to {@link RtcSyncPrivate}.
     *
     * @param rtcSyncJsonResponse source object
     * @return an {@link RtcSyncPrivate} object
     */
    @Nullable
    public RtcSyncPrivate toRtcSync(@Nullable GetRtcSyncJsonResponse rtcSyncJsonResponse) {
        RtcSyncPrivate rtcSync = null;

        if (rtcSyncJsonResponse != null) {
            // This uses the static conversion methods, not the injected fields. A response whose
            // message is null gives a null entity before it reaches EcuMessageEntityDataMapper.
            EcuMessagePrivate ecuMessage = EcuMessageEntityDataMapper.toEcuMessage(EcuMessageJsonMapper.toEcuMessage(
                    rtcSyncJsonResponse.getEcuMessageJson()));
            // A non-null response always yields a non-null RtcSyncPrivate; only a null response
            // returns null.
            rtcSync = new RtcSyncPrivate(ecuMessage);
        }

        return rtcSync;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the parcel layout, with the JSON mapper first and the entity mapper
        // second.
        dest.writeParcelable(this.ecuMessageJsonMapper, flags);
        dest.writeParcelable(this.ecuMessageEntityDataMapper, flags);
    }

    protected RtcSyncConverter(Parcel in) {
        // Reads must follow the same order as writeToParcel; swapping them would restore each
        // field from the other's data. EcuMessageJsonMapper writes no fields, so its entry comes
        // back as an empty mapper.
        this.ecuMessageJsonMapper = in.readParcelable(EcuMessageJsonMapper.class.getClassLoader());
        this.ecuMessageEntityDataMapper = in.readParcelable(EcuMessageEntityDataMapper.class.getClassLoader());
    }

    /**
     * Unparcelling goes through this creator, which hands the Parcel to the protected constructor.
     */
    public static final Creator<RtcSyncConverter> CREATOR = new Creator<RtcSyncConverter>() {
        @Override
        public RtcSyncConverter createFromParcel(Parcel in) {
            return new RtcSyncConverter(in);
        }

        @Override
        public RtcSyncConverter[] newArray(int size) {
            return new RtcSyncConverter[size];
        }
    };
}
