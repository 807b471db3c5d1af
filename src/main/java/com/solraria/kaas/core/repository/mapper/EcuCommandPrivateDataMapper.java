/*
 * Converts EcuCommandPrivate objects into EcuCommandEntity objects by copying the shared device id
 * and encoded command, either one at a time or across a collection. The mapper holds no state, so
 * its Parcelable support writes and reads nothing.
 */
package com.solraria.kaas.core.repository.mapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.EcuCommandPrivate;
import com.solraria.kaas.core.repository.entity.EcuCommandEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EcuCommandPrivateDataMapper implements Parcelable {

    @Inject
    public EcuCommandPrivateDataMapper() {
    }

    /**
     * Returns null for a null input; otherwise it returns a new entity carrying only those two
     * fields.
     */
    public EcuCommandEntity transform(EcuCommandPrivate ecuCommandPrivate) {
        EcuCommandEntity entity = null;
        if (ecuCommandPrivate != null) {
            entity = new EcuCommandEntity();
            entity.setSharedDeviceId(ecuCommandPrivate.getSharedDeviceId());
            entity.setEncodedCommand(ecuCommandPrivate.getEncodedCommand());
        }
        return entity;
    }

    /**
     * Passes each element to the single-item overload and drops null results, so a collection of
     * three with one null yields a list of two; an empty collection yields an empty list.
     */
    public List<EcuCommandEntity> transform(Collection<EcuCommandPrivate> ecuCommandPrivateList) {
        List<EcuCommandEntity> entityList = new ArrayList<>();
        for (EcuCommandPrivate ecuCommandPrivate : ecuCommandPrivateList) {
            EcuCommandEntity entity = transform(ecuCommandPrivate);
            if (entity != null) {
                entityList.add(entity);
            }
        }
        return entityList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected EcuCommandPrivateDataMapper(Parcel in) {
    }

    public static final Parcelable.Creator<EcuCommandPrivateDataMapper> CREATOR = new Parcelable.Creator<EcuCommandPrivateDataMapper>() {
        @Override
        public EcuCommandPrivateDataMapper createFromParcel(Parcel source) {
            return new EcuCommandPrivateDataMapper(source);
        }

        @Override
        public EcuCommandPrivateDataMapper[] newArray(int size) {
            return new EcuCommandPrivateDataMapper[size];
        }
    };
}
