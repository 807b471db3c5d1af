package com.solraria.kaas.core.security.controller.storage;

import android.content.Context;

import com.solraria.kaas.core.security.core.SecurityPreferences;

/**
 * The device's security preferences; {@link #initialize()} marks them initialized, as
 * SecurityController.reset() marks them uninitialized.
 */
public final class DeviceStore {

    private final Context context;

    public DeviceStore(Context context) {
        this.context = context;
    }

    public void initialize() {
        SecurityPreferences.setInitialized(context, true);
    }
}
