/*
 * Holds the Android Context passed at construction; it defines no methods.
 */
package com.solraria.kaas.core.security.service.encoding;

import android.content.Context;

public final class SerialNumberStore {

    private final Context context;

    public SerialNumberStore(Context context) {
        this.context = context;
    }
}
