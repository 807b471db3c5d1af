package com.solraria.kaas.core.security.service.message;

/**
 * Part of the SecurityClient graph (internal/di) over the security core.
 */
public interface SecureMessage {
}
