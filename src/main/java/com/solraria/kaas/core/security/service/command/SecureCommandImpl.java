/*
 * SecureCommand implementation holding the SecurityCoreRx passed at construction; it exposes no
 * methods.
 */
package com.solraria.kaas.core.security.service.command;

import com.solraria.kaas.core.security.core.SecurityCoreRx;

public final class SecureCommandImpl implements SecureCommand {

    private final SecurityCoreRx securityCore;

    public SecureCommandImpl(SecurityCoreRx securityCore) {
        this.securityCore = securityCore;
    }
}
