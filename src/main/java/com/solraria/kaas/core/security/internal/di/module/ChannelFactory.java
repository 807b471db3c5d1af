package com.solraria.kaas.core.security.internal.di.module;

import com.solraria.kaas.core.security.client.ChannelParameters;

public final class ChannelFactory {

    private ChannelFactory() {
    }

    /**
     * The channel of a SecurityClient is the parameters it is built from.
     */
    public static ChannelParameters provide(SecurityModule module, ChannelParameters parameters) {
        return parameters;
    }
}
