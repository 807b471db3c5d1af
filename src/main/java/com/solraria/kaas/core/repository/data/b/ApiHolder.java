package com.solraria.kaas.core.repository.data.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.repository.net.RestApi;
import com.solraria.kaas.core.security.core.SecurityDevice;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the api so that it can be passed along as a {@link Parcelable}
 */
@Singleton
public class ApiHolder implements Parcelable {
    private final RestApi api;

    @Inject
    public ApiHolder(RestApi api) {
        this.api = api;
    }

    /**
     * Restores the one field that writeToParcel writes. A field added to one method must be added
     * to the other at the same position.
     */
    protected ApiHolder(Parcel in) {
        api = in.readParcelable(RestApi.class.getClassLoader());
    }

    /**
     * Gets security device
     *
     * @return {@link SecurityDevice}
     */
    public SecurityDevice getSecurityDevice() {
        // Returns a new SecurityDevice on every call, each wrapping the same api.
        return new SecurityDevice(api);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(api, flags);
    }

    public static final Creator<ApiHolder> CREATOR = new Creator<ApiHolder>() {
        @Override
        public ApiHolder createFromParcel(Parcel in) {
            return new ApiHolder(in);
        }

        @Override
        public ApiHolder[] newArray(int size) {
            return new ApiHolder[size];
        }
    };
}
