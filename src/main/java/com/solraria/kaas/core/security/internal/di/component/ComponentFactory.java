/*
 * Builds the security dependency component from a context and application version.
 */
package com.solraria.kaas.core.security.internal.di.component;

import android.content.Context;

public interface ComponentFactory {

    SecurityComponent createComponent(Context context, int applicationVersion);
}
