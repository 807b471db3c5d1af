/*
 * Immutable bundle of the serial number store, command encoder and security core, fixed at
 * construction; the constructor stores the three references without null checks.
 */
package com.solraria.kaas.core.security.client;

import com.solraria.kaas.core.security.core.SecurityCoreRx;
import com.solraria.kaas.core.security.service.encoding.CommandEncoder;
import com.solraria.kaas.core.security.service.encoding.SerialNumberStore;

/**
 * What a SecurityClient channel is built from.
 */
public final class ChannelParameters {

    /**
     * All three fields are final, so a channel's dependencies cannot be swapped after
     * construction.
     */
    private final SerialNumberStore serialNumberStore;
    private final CommandEncoder commandEncoder;
    private final SecurityCoreRx securityCore;

    public ChannelParameters(SerialNumberStore serialNumberStore, CommandEncoder commandEncoder,
                             SecurityCoreRx securityCore) {
        this.serialNumberStore = serialNumberStore;
        this.commandEncoder = commandEncoder;
        this.securityCore = securityCore;
    }
}
