package com.solraria.kaas.ble.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * One instance per device component.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface DeviceScope {
}
