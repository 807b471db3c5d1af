/*
 * Converts a VirtualKeyJson into a new VirtualKeyEntity field by field. Each of the four dates is
 * converted through toDate only when present. The class has no state, so its Parcelable methods
 * write and read nothing, and a round trip yields a fresh, equivalent mapper.
 */
package com.solraria.kaas.core.repository.net.mapper;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.solraria.kaas.core.repository.entity.VirtualKeyEntity;
import com.solraria.kaas.core.repository.net.pojo.VirtualKeyJson;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Converter from ({@link VirtualKeyJson})
 * to ({@link VirtualKeyEntity})
 */
@Singleton
public class VirtualKeyMapper implements Parcelable {

    @Inject
    public VirtualKeyMapper() {}

    /**
     * Converts {@link VirtualKeyJson} to {@link VirtualKeyEntity}
     * including date conversion.
     *
     * @param virtualKeyJson source object to convert
     * @return a virtual key object
     */
    @Nullable
    public static VirtualKeyEntity toVirtualKey(@Nullable VirtualKeyJson virtualKeyJson) {
        // A null input returns null; any non-null input gets a new entity.
        VirtualKeyEntity virtualKey = null;

        if (virtualKeyJson != null) {
            virtualKey = new VirtualKeyEntity();
            virtualKey.setId(virtualKeyJson.getId());
            virtualKey.setSharedDeviceId(virtualKeyJson.getSharedDeviceId());
            virtualKey.setBluetoothName(virtualKeyJson.getBluetoothName());
            virtualKey.setEcuMessageVersion(virtualKeyJson.getEcuMessageVersion());
            virtualKey.setVirtualKeyVersion(virtualKeyJson.getVirtualKeyVersion());
            virtualKey.setSerialNumber(virtualKeyJson.getSerialNumber());
            // The JSON getters named AccessDevice feed the entity setters named ClientDevice, so
            // renaming either side means updating these three lines together.
            virtualKey.setFlagClientDevicePublicKeyOnline(virtualKeyJson.isFlagAccessDevicePublicKeyOnline());
            virtualKey.setClientDeviceActionsAllowed(virtualKeyJson.getAccessDeviceActionsAllowed());
            virtualKey.setClientDeviceNumberOfActionsAllowed(virtualKeyJson.getAccessDeviceNumberOfActionsAllowed());
            virtualKey.setSharedDevicePublicKey(virtualKeyJson.getSharedDevicePublicKey());
            virtualKey.setSharedDeviceModuleType(virtualKeyJson.getSharedDeviceModuleType());
            virtualKey.setSignatureMiddleware(virtualKeyJson.getSignatureMiddleware());
            virtualKey.setDeviceFilterKey(virtualKeyJson.getDeviceFilterKey());
            // The getter and setter spell the same value with different casing.
            virtualKey.setServiceUuid(virtualKeyJson.getServiceUUID());

            // Each date is checked before toDate, since calling it on null would throw
            // NullPointerException. A missing date leaves the entity's field as the constructor
            // set it.
            if (virtualKeyJson.getValidityStartDate() != null) {
                virtualKey.setValidityStartDate(virtualKeyJson.getValidityStartDate().toDate());
            }

            if (virtualKeyJson.getValidityEndDate() != null) {
                virtualKey.setValidityEndDate(virtualKeyJson.getValidityEndDate().toDate());
            }

            if (virtualKeyJson.getIntervalStartDate() != null) {
                virtualKey.setIntervalStartDate(virtualKeyJson.getIntervalStartDate().toDate());
            }

            if (virtualKeyJson.getIntervalEndDate() != null) {
                virtualKey.setIntervalEndDate(virtualKeyJson.getIntervalEndDate().toDate());
            }
        }

        return virtualKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing because the mapper has no fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Reads nothing, to match the empty writeToParcel.
     */
    protected VirtualKeyMapper(Parcel in) {
    }

    /**
     * Unparcelling goes through this creator, which hands the Parcel to the protected constructor.
     */
    public static final Creator<VirtualKeyMapper> CREATOR = new Creator<VirtualKeyMapper>() {
        @Override
        public VirtualKeyMapper createFromParcel(Parcel in) {
            return new VirtualKeyMapper(in);
        }

        @Override
        public VirtualKeyMapper[] newArray(int size) {
            return new VirtualKeyMapper[size];
        }
    };
}
