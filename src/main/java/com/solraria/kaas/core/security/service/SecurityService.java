package com.solraria.kaas.core.security.service;

/**
 * Service of the SecurityClient graph (internal/di).
 */
public interface SecurityService {
}
