package com.solraria.kaas.core.security.service.encoding;

/**
 * Command encoder of the SecurityClient graph (internal/di).
 */
public interface CommandEncoder {
}
