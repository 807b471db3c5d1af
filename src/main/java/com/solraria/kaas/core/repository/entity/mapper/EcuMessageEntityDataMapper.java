package com.solraria.kaas.core.repository.entity.mapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.EcuMessagePrivate;
import com.solraria.kaas.core.repository.entity.EcuMessageEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * <p>The mapper class for mapping {@link EcuMessageEntity} to {@link EcuMessagePrivate}.</p>
 */
@Singleton
public class EcuMessageEntityDataMapper implements Parcelable {

    /**
     * Constructor.
     */
    @Inject
    public EcuMessageEntityDataMapper() {
    }

    /**
     * Maps an {@link EcuMessageEntity} object into {@link EcuMessagePrivate} in its public form.
     *
     * @param entity the message entity to map
     * @return the message
     */
    public static EcuMessagePrivate toEcuMessage(final EcuMessageEntity entity) {

        // Static, so no injected instance is needed; transform calls it for each element. A
        // null entity returns null.
        EcuMessagePrivate message = null;

        if (entity != null) {

            message = new EcuMessagePrivate();

            // All four fields are copied as they are, null strings included.
            message.setId(entity.getId());
            message.setSharedDeviceId(entity.getSharedDeviceId());
            message.setSerialNumber(entity.getSerialNumber());
            message.setEncodedMessage(entity.getEncodedMessage());
        }

        return message;
    }

    /**
     * Map a collection of {@link EcuMessageEntity} into {@link EcuMessagePrivate} messages.
     *
     * @param entities the collection of entities to map
     * @return the mapped messages
     */
    public List<EcuMessagePrivate> transform(final Collection<EcuMessageEntity> entities) {

        final List<EcuMessagePrivate> results = new ArrayList<>();
        EcuMessagePrivate result;
        // A null collection throws NullPointerException. Null entries are skipped, so three
        // entities with one null give two messages, in the same order.
        for (EcuMessageEntity entity : entities) {
            result = toEcuMessage(entity);
            if (result != null) {
                results.add(result);
            }
        }

        return results;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

    }

    /**
     * Used only by CREATOR. The byte parameter only keeps this apart from the injected
     * constructor.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    protected EcuMessageEntityDataMapper(final byte b) {
    }

    /**
     * Nothing is written to the parcel, so unparceling just builds a new empty mapper.
     */
    public static final Creator<EcuMessageEntityDataMapper> CREATOR = new Creator<EcuMessageEntityDataMapper>() {
        @Override
        public EcuMessageEntityDataMapper createFromParcel(final Parcel source) {
            return new EcuMessageEntityDataMapper((byte) 0);
        }

        @Override
        public EcuMessageEntityDataMapper[] newArray(final int size) {
            return new EcuMessageEntityDataMapper[size];
        }
    };
}
