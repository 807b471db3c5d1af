/*
 * Empty service with an injectable no-argument constructor for the dependency graph.
 */
package com.solraria.kaas.core.security.service;

import javax.inject.Inject;

public final class SecurityServiceImpl implements SecurityService {

    @Inject
    public SecurityServiceImpl() {
    }
}
