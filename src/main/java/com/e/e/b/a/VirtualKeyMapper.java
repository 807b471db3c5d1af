/*
 * Converts the internal key model into the public VirtualKey type, either one at a time or across
 * a collection. map copies each field through setters, wraps the validity dates in Joda DateTime
 * objects only when they are present, and returns null for a null model. mapAll builds a new list
 * by calling map on each element and dropping null results. The other two public methods only
 * delegate, and the class holds no state, so a single injected instance can be shared.
 */
package com.e.e.b.a;

import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.library.external.VirtualKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;

@Singleton
public final class VirtualKeyMapper {
    @Inject
    public VirtualKeyMapper() {
    }

    public final VirtualKey map(VirtualKeyPrivate model) {
        VirtualKey api;
        if (model != null) {
            VirtualKey v = new VirtualKey();
            v.setId(model.getId());
            v.setActionsAllowedMask(model.getClientDeviceActionsAllowed());
            v.setNumberOfActionsAllowed(model.getClientDeviceNumberOfActionsAllowed());
            v.setBluetoothName(model.getBluetoothName());
            v.setEnableUserAuthenticated(model.isFlagClientDevicePublicKeyOnline());
            v.setSerialNumber(model.getSerialNumber());
            // The model's shared device id is exposed as the vehicle id.
            v.setVehicleId(model.getSharedDeviceId());
            v.setSharedDeviceModuleType(model.getSharedDeviceModuleType());
            // A missing date is skipped, so the matching VirtualKey field keeps whatever value
            // VirtualKey starts with.
            if (model.getValidityEndDate() != null) {
                v.setValidityEndDate(new DateTime(model.getValidityEndDate()));
            }
            if (model.getValidityStartDate() != null) {
                v.setValidityStartDate(new DateTime(model.getValidityStartDate()));
            }
            v.setVirtualKeyVersion(model.getVirtualKeyVersion());
            api =  v;
        } else {
            api = null;
        }
        return api;
    }

    /**
     * Same as {@link #map(VirtualKeyPrivate)}.
     */
    public final VirtualKey toVirtualKey(VirtualKeyPrivate model) {
        return map(model);
    }

    /**
     * Same as {@link #mapAll(Collection)}.
     */
    public final List<VirtualKey> transform(Collection<VirtualKeyPrivate> collection) {
        return mapAll(collection);
    }

    public final List<VirtualKey> mapAll(Collection<VirtualKeyPrivate> collection) {
        List<VirtualKey> keys = new ArrayList<>();
        // A null collection throws here, while null elements map to null and are skipped, so the
        // result can be shorter than the input.
        for (VirtualKeyPrivate virtualKeyPrivate : collection) {
            VirtualKey apiVirtualKey = map(virtualKeyPrivate);
            if (apiVirtualKey != null) {
                keys.add(apiVirtualKey);
            }
        }
        return keys;
    }
}
