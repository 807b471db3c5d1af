/*
 * Converts stored VirtualKeyEntity records into VirtualKeyPrivate keys, either one at a time or
 * over a whole collection. Each field is copied, the stored module-type name becomes a ModuleType
 * constant, and the four stored dates become Joda DateTime values. The collection form calls the
 * single form for each element and keeps only the non-null results. The Parcelable part writes and
 * reads nothing, so a mapper taken from a Parcel is simply a new instance with no state.
 */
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
     * @param entity the Key entity to map
     * @return the Key
     */
    public VirtualKeyPrivate transform(final VirtualKeyEntity entity) {

        VirtualKeyPrivate key = null;

        // A null entity gives null instead of an exception, and the list transform depends on this to
        // drop null entries.
        if (entity != null) {

            key = new VirtualKeyPrivate();

            key.setId(entity.getId());
            key.setClientDeviceActionsAllowed(entity.getClientDeviceActionsAllowed());
            key.setClientDeviceNumberOfActionsAllowed(entity.getClientDeviceNumberOfActionsAllowed());
            key.setBluetoothName(entity.getBluetoothName());
            key.setEcuMessageVersion(entity.getEcuMessageVersion());
            key.setFlagClientDevicePublicKeyOnline(entity.isFlagClientDevicePublicKeyOnline());
            key.setSerialNumber(entity.getSerialNumber());
            key.setSharedDeviceId(entity.getSharedDeviceId());
            // valueOf needs the exact constant name, which VirtualKeyPrivateDataMapper stores. An
            // unknown name throws IllegalArgumentException and a null name throws
            // NullPointerException, and either one also ends any collection transform that is in
            // progress.
            key.setSharedDeviceModuleType(ModuleType.valueOf(entity.getSharedDeviceModuleType()));
            key.setSharedDevicePublicKey(entity.getSharedDevicePublicKey());
            // Each of the four dates is converted only when it is stored, using the default time
            // zone. Joda reads a null argument as the current time, so without these checks a
            // missing date would become "now" instead of staying unset.
            if (entity.getValidityEndDate() != null)
                key.setValidityEndDate(new DateTime(entity.getValidityEndDate()));
            if (entity.getValidityStartDate() != null)
                key.setValidityStartDate(new DateTime(entity.getValidityStartDate()));
            if (entity.getIntervalEndDate() != null)
                key.setIntervalEndDate(new DateTime(entity.getIntervalEndDate()));
            if (entity.getIntervalStartDate() != null)
                key.setIntervalStartDate(new DateTime(entity.getIntervalStartDate()));
            key.setSignatureMiddleware(entity.getSignatureMiddleware());
            key.setVirtualKeyVersion(entity.getVirtualKeyVersion());
            key.setSlotId(entity.getSlotId());
            key.setDeviceFilterKey(entity.getDeviceFilterKey());
            key.setServiceUUID(entity.getServiceUuid());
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

        // The result follows the collection's iteration order. An empty collection gives an empty
        // list, and a null collection throws NullPointerException at the loop.
        final List<VirtualKeyPrivate> keys = new ArrayList<>();
        VirtualKeyPrivate key;
        for (VirtualKeyEntity entity : collection) {
            key = transform(entity);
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

    /**
     * Nothing is written because the mapper holds no fields, and createFromParcel reads nothing
     * back to match.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * The byte parameter only keeps this constructor apart from the injected no-argument one.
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
