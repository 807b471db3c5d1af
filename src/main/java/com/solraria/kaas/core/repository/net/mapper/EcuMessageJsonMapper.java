package com.solraria.kaas.core.repository.net.mapper;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solraria.kaas.core.repository.entity.EcuMessageEntity;
import com.solraria.kaas.core.repository.net.pojo.EcuMessageJson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Converter from ({@link EcuMessageJson})
 * to ({@link EcuMessageEntity})
 */
@Singleton
public class EcuMessageJsonMapper implements Parcelable {

    /**
     * Kept for injection only. The mapper holds no state, so every instance behaves alike and both
     * conversion methods are static.
     */
    @Inject
    public EcuMessageJsonMapper() {}

    /**
     * Converts {@link EcuMessageJson} to {@link EcuMessageEntity}.
     *
     * @param ecuMessageJson source value
     * @return an {@link EcuMessageEntity} object
     */
    @Nullable
    public static EcuMessageEntity toEcuMessage(@Nullable EcuMessageJson ecuMessageJson) {
        // This stays null when the input is null, so callers must handle a null result.
        EcuMessageEntity ecuMessage = null;

        if (ecuMessageJson != null) {
            ecuMessage = new EcuMessageEntity();
            ecuMessage.setId(ecuMessageJson.getId());
            ecuMessage.setSharedDeviceId(ecuMessageJson.getSharedDeviceId());
            ecuMessage.setSerialNumber(ecuMessageJson.getSerialNumber());
            ecuMessage.setEncodedMessage(ecuMessageJson.getEncodedMessage());
        }

        return ecuMessage;
    }

    /**
     * Converts list of {@link EcuMessageJson} to list of {@link EcuMessageEntity}.
     *
     * @param collection source collection of values
     * @return a {@link List} of {@link EcuMessageEntity} which could be empty but not null
     */
    @NonNull
    public static List<EcuMessageEntity> toEcuMessages(@Nullable Collection<EcuMessageJson> collection) {
        // A new list is returned even for null input, so the result is never null.
        List<EcuMessageEntity> ecuMessages = new ArrayList<>();

        if (collection == null) {
            return ecuMessages;
        }

        for (EcuMessageJson object : collection) {
            EcuMessageEntity ecuMessage = toEcuMessage(object);
            // Null elements of the source are dropped rather than kept, so the result can be
            // shorter than the input.
            if (ecuMessage != null) {
                ecuMessages.add(ecuMessage);
            }
        }

        return ecuMessages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written because the mapper has no fields, and the Parcel constructor
     * correspondingly reads nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected EcuMessageJsonMapper(Parcel in) {
    }

    public static final Creator<EcuMessageJsonMapper> CREATOR = new Creator<EcuMessageJsonMapper>() {
        @Override
        public EcuMessageJsonMapper createFromParcel(Parcel in) {
            return new EcuMessageJsonMapper(in);
        }

        @Override
        public EcuMessageJsonMapper[] newArray(int size) {
            return new EcuMessageJsonMapper[size];
        }
    };
}
