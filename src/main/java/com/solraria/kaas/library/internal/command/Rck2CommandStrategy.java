package com.solraria.kaas.library.internal.command;

import com.solraria.kaas.core.security.SecurityController;

/**
 * RCK2 commands go over the secure channel as Rabbit commands do.
 */
public final class Rck2CommandStrategy extends RabbitCommandStrategy {

    public Rck2CommandStrategy(SecurityController securityController) {
        super(securityController);
    }
}
