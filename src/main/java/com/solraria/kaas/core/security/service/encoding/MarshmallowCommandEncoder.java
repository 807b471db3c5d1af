/*
 * Command encoder that keeps the Context given at construction; the constructor declares
 * GeneralSecurityException and IOException, so callers must handle both.
 */
package com.solraria.kaas.core.security.service.encoding;

import android.content.Context;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class MarshmallowCommandEncoder implements CommandEncoder {

    private final Context context;

    public MarshmallowCommandEncoder(Context context) throws GeneralSecurityException, IOException {
        this.context = context;
    }
}
