package com.solraria.kaas.core.security.service.platform;

/**
 * Platform serial of the SecurityClient graph (internal/di).
 */
public interface PlatformSerial {
}
