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
 * Reverse of VirtualKeyMapper: turns VirtualKeyPrivate keys into entities for storage. The
 * Parcelable part holds no state.
 */
@Singleton
public class VirtualKeyToEntityMapper implements Parcelable {

    /**
     * Constructor.
     */
    @Inject
    public VirtualKeyToEntityMapper() {
    }

    /**
     * Map a collection of Virtual Key into virtual Key entities.
     *
     * @param collection the collection of keys to map
     * @return the mapped entities
     */
    public List<VirtualKeyEntity> toVirtualKeyEntities(final Collection<VirtualKeyPrivate> collection) {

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
                // The module type is stored as its toString text. VirtualKeyMapper later passes
                // that text back unchanged.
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
                // A missing slot id is stored as -1, so an entity from here never holds null for
                // it. For example, a key with slot 2 stores 2, and a key with no slot stores -1.
                if (command.getSlotId() != null) {
                    virtualKeyEntity.setSlotId(command.getSlotId());
                } else {
                    virtualKeyEntity.setSlotId(-1);
                }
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
    protected VirtualKeyToEntityMapper(final byte b) {
    }

    /**
     * Nothing is written to the parcel, so unparceling builds a fresh mapper through the byte
     * constructor.
     */
    public static final Creator<VirtualKeyToEntityMapper> CREATOR =
            new Creator<VirtualKeyToEntityMapper>() {
                @Override
                public VirtualKeyToEntityMapper createFromParcel(final Parcel source) {
                    return new VirtualKeyToEntityMapper((byte) 0);
                }

                @Override
                public VirtualKeyToEntityMapper[] newArray(final int size) {
                    return new VirtualKeyToEntityMapper[size];
                }
            };
}
