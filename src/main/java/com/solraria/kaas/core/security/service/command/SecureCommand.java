package com.solraria.kaas.core.security.service.command;

/**
 * Part of the SecurityClient graph (internal/di) over the security core.
 */
public interface SecureCommand {
}
