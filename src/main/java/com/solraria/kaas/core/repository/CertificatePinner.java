/*
 * Maps host patterns to lists of pin strings, filled through the nested Builder and carried across
 * process boundaries as a Parcelable. The Builder fills one map and build wraps it. writeToParcel
 * and the Parcel constructor carry the map in a fixed order: a count first, then a pattern and its
 * list for each entry.
 */
package com.solraria.kaas.core.repository;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host pattern to SHA-256 pins ("sha256/..."), handed to OkHttp's pinner by the REST client. An
 * empty pinner pins nothing.
 */
public class CertificatePinner implements Parcelable {

    private final Map<String, List<String>> pins;

    private CertificatePinner(Map<String, List<String>> pins) {
        this.pins = pins;
    }

    public final Map<String, List<String>> getPins() {
        return pins;
    }

    public static class Builder {
        private final Map<String, List<String>> pins = new HashMap<>();

        public Builder add(String pattern, String... hashes) {
            List<String> list = pins.get(pattern);
            if (list == null) {
                list = new ArrayList<>();
                pins.put(pattern, list);
            }
            // Duplicates are kept. add("a", "h", "h") stores h twice, and a later add for the same
            // pattern appends to that pattern's existing list rather than replacing it.
            for (String hash : hashes) {
                list.add(hash);
            }
            return this;
        }

        public CertificatePinner build() {
            // The Builder's own map is passed without a copy, so further add calls on this Builder
            // also change the pinner it built.
            return new CertificatePinner(pins);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pins.size());
        for (Map.Entry<String, List<String>> entry : pins.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeStringList(entry.getValue());
        }
    }

    protected CertificatePinner(Parcel in) {
        this.pins = new HashMap<>();
        // The count written first bounds the loop. Each pattern and its hashes are read back in
        // the order writeToParcel wrote them.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String pattern = in.readString();
            List<String> hashes = new ArrayList<>();
            in.readStringList(hashes);
            pins.put(pattern, hashes);
        }
    }

    public static final Parcelable.Creator<CertificatePinner> CREATOR = new Parcelable.Creator<CertificatePinner>() {
        @Override
        public CertificatePinner createFromParcel(Parcel source) {
            return new CertificatePinner(source);
        }

        @Override
        public CertificatePinner[] newArray(int size) {
            return new CertificatePinner[size];
        }
    };
}
