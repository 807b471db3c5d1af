/*
 * Turns collections of EcuCommandEntity into lists of EcuCommandJson through a static method, so
 * callers need no instance. The class is still injectable and Parcelable, but holds no state: it
 * writes nothing to a parcel and restores through the byte constructor.
 */
package com.solraria.kaas.core.repository.entity.mapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.repository.entity.EcuCommandEntity;
import com.solraria.kaas.core.repository.net.pojo.EcuCommandJson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EcuCommandEntityDataMapper implements Parcelable {

    /**
     * Constructor.
     */
    @Inject
    public EcuCommandEntityDataMapper() {
    }

    /**
     * Maps a collection of EcuCommand objects into JSON objects
     *
     * @param commands the Command entities to map
     * @return the JSON objects
     */
    public static List<EcuCommandJson> transform(
            final Collection<EcuCommandEntity> commands) {

        EcuCommandJson json;
        final List<EcuCommandJson> jsons = new ArrayList<>();

        // Nulls are skipped and order is kept, so [a, null, b] yields two objects, for a and b; an
        // empty collection yields an empty list.
        for (EcuCommandEntity command : commands) {

            // Resetting matters: without it, a null element would add the previous element's json
            // a second time.
            json = null;

            if (command != null) {

                json = new EcuCommandJson();

                json.setSharedDeviceId(command.getSharedDeviceId());
                json.setEncodedCommand(command.getEncodedCommand());
            }

            if (json != null) {
                jsons.add(json);
            }
        }

        return jsons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

    }

    /**
     * The byte only separates this constructor from the injected one; CREATOR passes 0 and the
     * value is ignored.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    protected EcuCommandEntityDataMapper(final byte b) {
    }

    public static final Creator<EcuCommandEntityDataMapper> CREATOR =
            new Creator<EcuCommandEntityDataMapper>() {
                @Override
                public EcuCommandEntityDataMapper createFromParcel(final Parcel source) {
                    return new EcuCommandEntityDataMapper((byte) 0);
                }

                @Override
                public EcuCommandEntityDataMapper[] newArray(final int size) {
                    return new EcuCommandEntityDataMapper[size];
                }
            };
}
