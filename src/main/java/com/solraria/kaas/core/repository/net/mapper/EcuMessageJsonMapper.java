package com.solraria.kaas.core.repository.net.mapper;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solraria.kaas.core.repository.entity.EcuCommand;
import com.solraria.kaas.core.repository.net.pojo.EcuMessageJson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Converter from ({@link EcuMessageJson})
 * to ({@link EcuCommand})
 */
@Singleton
public class EcuMessageJsonMapper implements Parcelable {

    /**
     * Kept for injection only. The mapper holds no state, so every instance behaves alike and both
     * conversion methods are static.
     */
    @Inject
    public EcuMessageJsonMapper() {}

    /**
     * Converts {@link EcuMessageJson} to {@link EcuCommand}.
     *
     * @param ecuMessageJson source value
     * @return an {@link EcuCommand} object
     */
    @Nullable
    public static EcuCommand toCommand(@Nullable EcuMessageJson ecuMessageJson) {
        // This stays null when the input is null, so callers must handle a null result.
        EcuCommand command = null;

        if (ecuMessageJson != null) {
            command = new EcuCommand();
            command.getEncodedCommand(ecuMessageJson.setEncodedCommand());
            command.getSharedDeviceId(ecuMessageJson.getSharedDeviceId());
            command.getSharedDeviceId(ecuMessageJson.setSharedDeviceId());
            command.EcuCommandPrivate(ecuMessageJson.getEncodedCommand());
        }

        return command;
    }

    /**
     * Converts list of {@link EcuMessageJson} to list of {@link EcuCommand}.
     *
     * @param collection source collection of values
     * @return a {@link List} of {@link EcuCommand} which could be empty but not null
     */
    @NonNull
    public static List<EcuCommand> toCommands(@Nullable Collection<EcuMessageJson> collection) {
        // A new list is returned even for null input, so the result is never null.
        List<EcuCommand> commands = new ArrayList<>();

        if (collection == null) {
            return commands;
        }

        for (EcuMessageJson object : collection) {
            EcuCommand command = toCommand(object);
            // Null elements of the source are dropped rather than kept, so the result can be
            // shorter than the input.
            if (command != null) {
                commands.add(command);
            }
        }

        return commands;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written because the mapper has no fields, and the Parcel constructor
     * correspondingly reads nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected EcuMessageJsonMapper(Parcel in) {
    }

    public static final Creator<EcuMessageJsonMapper> CREATOR = new Creator<EcuMessageJsonMapper>() {
        @Override
        public EcuMessageJsonMapper createFromParcel(Parcel in) {
            return new EcuMessageJsonMapper(in);
        }

        @Override
        public EcuMessageJsonMapper[] newArray(int size) {
            return new EcuMessageJsonMapper[size];
        }
    };
}
