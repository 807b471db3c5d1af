/*
 * SecureMessage implementation holding the SecurityCoreRx passed at construction; it exposes no
 * methods.
 */
package com.solraria.kaas.core.security.service.message;

import com.solraria.kaas.core.security.core.SecurityCoreRx;

public final class SecureMessageImpl implements SecureMessage {

    private final SecurityCoreRx securityCore;

    public SecureMessageImpl(SecurityCoreRx securityCore) {
        this.securityCore = securityCore;
    }
}
