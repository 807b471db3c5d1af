package com.solraria.kaas.core.security.client;

import com.solraria.kaas.core.security.client.message.MessageChannel;
import com.solraria.kaas.core.security.core.SecurityCoreRx;
import com.solraria.kaas.core.security.service.command.SecureCommand;
import com.solraria.kaas.core.security.service.message.SecureMessage;

/**
 * Client of the second security graph (internal/di); SecurityComponent injects its fields.
 */
public final class SecurityClient {

    /**
     * Package-private and non-final so SecurityClientInjector, in the same package, can assign
     * them after construction; each stays null until its inject method runs.
     */
    SecureCommand sessionManager;
    SecureMessage statusMonitor;
    ChannelParameters channel;
    SecurityCoreRx securityCore;
    MessageChannel messageChannel;
}
