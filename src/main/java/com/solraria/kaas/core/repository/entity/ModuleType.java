package com.solraria.kaas.core.repository.entity;

/**
 * The kind of vehicle module a virtual key opens; the backend sends its name in
 * shared_device_module_type.
 */
public enum ModuleType {
    RABBIT,
    RCK,
    RCK_2,
    SAE,
    MOUSE
}
