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

        VirtualKeyEntity virtualKeyEntity;

        final List<VirtualKeyEntity> virtualKeys = new ArrayList<>();

        // A null collection throws NullPointerException. Null keys are skipped, and the entities
        // keep the input order.
        for (VirtualKeyPrivate command : collection) {

            virtualKeyEntity = null;

            if (command != null) {
                virtualKeyEntity = new VirtualKeyEntity();
                virtualKeyEntity.setId(command.getId());
                virtualKeyEntity.setClientDeviceActionsAllowed(command.getClientDeviceActionsAllowed());
                virtualKeyEntity.setClientDeviceNumberOfActionsAllowed(command.getClientDeviceNumberOfActionsAllowed());
                virtualKeyEntity.setBluetoothName(command.getBluetoothName());
                virtualKeyEntity.setEcuMessageVersion(command.getEcuMessageVersion());
                virtualKeyEntity.setFlagClientDevicePublicKeyOnline(command.isFlagClientDevicePublicKeyOnline());
                virtualKeyEntity.setSerialNumber(command.getSerialNumber());
                virtualKeyEntity.setSharedDeviceId(command.getSharedDeviceId());
                // The module type is stored as its name, which VirtualKeyEntityDataMapper reads back.
                virtualKeyEntity.setSharedDeviceModuleType(command.getSharedDeviceModuleType().toString());
                virtualKeyEntity.setSharedDevicePublicKey(command.getSharedDevicePublicKey());
                // Each Joda DateTime becomes a java.util.Date. A null date leaves the entity field
                // null.
                if (command.getValidityEndDate() != null)
                    virtualKeyEntity.setValidityEndDate(command.getValidityEndDate().toDate());
                if (command.getValidityStartDate() != null)
                    virtualKeyEntity.setValidityStartDate(command.getValidityStartDate().toDate());
                if (command.getIntervalEndDate() != null)
                    virtualKeyEntity.setIntervalEndDate(command.getIntervalEndDate().toDate());
                if (command.getIntervalStartDate() != null)
                    virtualKeyEntity.setIntervalStartDate(command.getIntervalStartDate().toDate());
                virtualKeyEntity.setSignatureMiddleware(command.getSignatureMiddleware());
                virtualKeyEntity.setVirtualKeyVersion(command.getVirtualKeyVersion());
                // A missing slot id is stored as NULL.
                virtualKeyEntity.setSlotId(command.getSlotId());
                // The key's serviceUUID goes into the entity's serviceUuid.
                virtualKeyEntity.setServiceUuid(command.getServiceUUID());
                virtualKeyEntity.setDeviceFilterKey(command.getDeviceFilterKey());
            }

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

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    protected VirtualKeyPrivateDataMapper(final byte b) {
    }

    /**
     * Nothing is written to the parcel, so unparceling builds a fresh mapper through the byte
     * constructor.
     */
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
