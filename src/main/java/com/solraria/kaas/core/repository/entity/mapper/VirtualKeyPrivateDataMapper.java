/*
 * Copies each VirtualKeyPrivate in a collection into a new VirtualKeyEntity, in iteration order,
 * and skips null keys, so the result can be shorter than the input. Joda dates become
 * java.util.Date values through toDate(), and absent dates stay unset. The field set is the same
 * as in VirtualKeyEntityDataMapper.transform, so a field added to one mapper needs the same change
 * in the other for a key to survive a store-and-load round trip.
 */
package com.solraria.kaas.core.repository.entity.mapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.repository.entity.VirtualKeyEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reverse of VirtualKeyEntityDataMapper: turns VirtualKeyPrivate keys into entities for storage. The
 * Parcelable part holds no state.
 */
@Singleton
public class VirtualKeyPrivateDataMapper implements Parcelable {

    /**
     * Constructor.
     */
    @Inject
    public VirtualKeyPrivateDataMapper() {
    }

    /**
     * Map a collection of Virtual Key into virtual Key entities.
     *
     * @param collection the collection of keys to map
     * @return the mapped entities
     */
    public List<VirtualKeyEntity> transform(final Collection<VirtualKeyPrivate> collection) {

        // The variable is reused across iterations, and the line that resets it to null is what
        // lets a null key be skipped below.
        VirtualKeyEntity virtualKeyEntity;

        final List<VirtualKeyEntity> virtualKeys = new ArrayList<>();

        for (VirtualKeyPrivate virtualKey : collection) {

            // Without this reset, a null key would re-add the entity built on the previous pass.
            virtualKeyEntity = null;

            if (virtualKey != null) {
                // Every field of a non-null key is read. A null module type makes
                // getSharedDeviceModuleType().toString() throw NullPointerException, which ends
                // the whole transform.
                virtualKeyEntity = new VirtualKeyEntity();
                virtualKeyEntity.setId(virtualKey.getId());
                virtualKeyEntity.setClientDeviceActionsAllowed(virtualKey.getClientDeviceActionsAllowed());
                virtualKeyEntity.setClientDeviceNumberOfActionsAllowed(virtualKey.getClientDeviceNumberOfActionsAllowed());
                virtualKeyEntity.setBluetoothName(virtualKey.getBluetoothName());
                virtualKeyEntity.setEcuMessageVersion(virtualKey.getEcuMessageVersion());
                virtualKeyEntity.setFlagClientDevicePublicKeyOnline(virtualKey.isFlagClientDevicePublicKeyOnline());
                virtualKeyEntity.setSerialNumber(virtualKey.getSerialNumber());
                virtualKeyEntity.setSharedDeviceId(virtualKey.getSharedDeviceId());
                // The module type is stored as its name, which VirtualKeyEntityDataMapper reads back.
                virtualKeyEntity.setSharedDeviceModuleType(virtualKey.getSharedDeviceModuleType().toString());
                virtualKeyEntity.setSharedDevicePublicKey(virtualKey.getSharedDevicePublicKey());
                // toDate keeps the same instant and drops the time zone; the null checks avoid
                // calling toDate on an absent date.
                if (virtualKey.getValidityEndDate() != null)
                    virtualKeyEntity.setValidityEndDate(virtualKey.getValidityEndDate().toDate());
                if (virtualKey.getValidityStartDate() != null)
                    virtualKeyEntity.setValidityStartDate(virtualKey.getValidityStartDate().toDate());
                if (virtualKey.getIntervalEndDate() != null)
                    virtualKeyEntity.setIntervalEndDate(virtualKey.getIntervalEndDate().toDate());
                if (virtualKey.getIntervalStartDate() != null)
                    virtualKeyEntity.setIntervalStartDate(virtualKey.getIntervalStartDate().toDate());
                virtualKeyEntity.setSignatureMiddleware(virtualKey.getSignatureMiddleware());
                virtualKeyEntity.setVirtualKeyVersion(virtualKey.getVirtualKeyVersion());
                // A missing slot id is stored as NULL.
                virtualKeyEntity.setSlotId(virtualKey.getSlotId());
                virtualKeyEntity.setServiceUuid(virtualKey.getServiceUUID());
                virtualKeyEntity.setDeviceFilterKey(virtualKey.getDeviceFilterKey());
            }

            // This is false only for null input keys; an empty collection gives an empty list.
            if (virtualKeyEntity != null) {
                virtualKeys.add(virtualKeyEntity);
            }
        }

        return virtualKeys;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, matching createFromParcel, which builds a new mapper without reading.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

    }

    /**
     * The byte parameter only separates this constructor from the injected no-argument one.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    protected VirtualKeyPrivateDataMapper(final byte b) {
    }

    public static final Creator<VirtualKeyPrivateDataMapper> CREATOR =
            new Creator<VirtualKeyPrivateDataMapper>() {
                @Override
                public VirtualKeyPrivateDataMapper createFromParcel(final Parcel source) {
                    return new VirtualKeyPrivateDataMapper((byte) 0);
                }

                @Override
                public VirtualKeyPrivateDataMapper[] newArray(final int size) {
                    return new VirtualKeyPrivateDataMapper[size];
                }
            };
}
