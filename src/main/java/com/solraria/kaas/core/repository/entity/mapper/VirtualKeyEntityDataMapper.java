package com.solraria.kaas.core.repository.entity.mapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.repository.entity.ModuleType;
import com.solraria.kaas.core.repository.entity.VirtualKeyEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;

/**
 * Turns stored VirtualKeyEntity objects into VirtualKeyPrivate. The Parcelable part holds no
 * state: writeToParcel writes nothing and CREATOR builds a fresh mapper.
 */
@Singleton
public class VirtualKeyEntityDataMapper implements Parcelable {

    /**
     * Constructor.
     */
    @Inject
    public VirtualKeyEntityDataMapper() {
    }

    /**
     * Maps an VirtualKeyEntity object into   Key in its public form
     *
     * @param command the Key entity to map
     * @return the Key
     */
    public VirtualKeyPrivate transform(final VirtualKeyEntity command) {

        VirtualKeyPrivate key = null;

        // A null entity gives null instead of an exception, and the list transform depends on this to
        // drop null entries.
        if (command != null) {

            key = new VirtualKeyPrivate();

            key.setId(command.getId());
            key.setClientDeviceActionsAllowed(command.getClientDeviceActionsAllowed());
            key.setClientDeviceNumberOfActionsAllowed(command.getClientDeviceNumberOfActionsAllowed());
            key.setBluetoothName(command.getBluetoothName());
            key.setEcuMessageVersion(command.getEcuMessageVersion());
            key.setFlagClientDevicePublicKeyOnline(command.isFlagClientDevicePublicKeyOnline());
            key.setSerialNumber(command.getSerialNumber());
            key.setSharedDeviceId(command.getSharedDeviceId());
            key.setSharedDeviceModuleType(ModuleType.valueOf(command.getSharedDeviceModuleType()));
            key.setSharedDevicePublicKey(command.getSharedDevicePublicKey());
            // Joda reads a null instant as the current time, so null dates are skipped and the key
            // keeps its own default.
            if (command.getValidityEndDate() != null)
                key.setValidityEndDate(new DateTime(command.getValidityEndDate()));
            if (command.getValidityStartDate() != null)
                key.setValidityStartDate(new DateTime(command.getValidityStartDate()));
            if (command.getIntervalEndDate() != null)
                key.setIntervalEndDate(new DateTime(command.getIntervalEndDate()));
            if (command.getIntervalStartDate() != null)
                key.setIntervalStartDate(new DateTime(command.getIntervalStartDate()));
            key.setSignatureMiddleware(command.getSignatureMiddleware());
            key.setVirtualKeyVersion(command.getVirtualKeyVersion());
            key.setSlotId(command.getSlotId());
            key.setDeviceFilterKey(command.getDeviceFilterKey());
            // The entity's serviceUuid goes into the key's serviceUUID.
            key.setServiceUUID(command.getServiceUuid());
        }

        return key;
    }

    /**
     * Map a collection of Key entities into Keys in their public form.
     *
     * @param collection the collection of entities to map
     * @return the mapped Keys
     */
    public List<VirtualKeyPrivate> transform(final Collection<VirtualKeyEntity> collection) {

        final List<VirtualKeyPrivate> keys = new ArrayList<>();
        VirtualKeyPrivate key;
        // A null collection throws NullPointerException. Null entries are dropped, so the result
        // can be shorter than the input, and order is kept.
        for (VirtualKeyEntity command : collection) {
            key = transform(command);
            if (key != null) {
                keys.add(key);
            }
        }

        return keys;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Used only by CREATOR. The byte parameter only keeps this apart from the injected no-argument
     * constructor.
     */
    protected VirtualKeyEntityDataMapper(byte b) {
    }

    public static final Creator<VirtualKeyEntityDataMapper> CREATOR = new Creator<VirtualKeyEntityDataMapper>() {
        @Override
        public VirtualKeyEntityDataMapper createFromParcel(Parcel source) {
            return new VirtualKeyEntityDataMapper((byte) 0);
        }

        @Override
        public VirtualKeyEntityDataMapper[] newArray(int size) {
            return new VirtualKeyEntityDataMapper[size];
        }
    };
}
