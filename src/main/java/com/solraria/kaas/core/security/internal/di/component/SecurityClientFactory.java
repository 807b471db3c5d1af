/*
 * Builds a SecurityComponent by giving a fresh SecurityModule, made from the context and
 * application version, to the component builder.
 */
package com.solraria.kaas.core.security.internal.di.component;

import android.content.Context;

import com.solraria.kaas.core.security.internal.di.module.SecurityModule;

public final class SecurityClientFactory
    implements ComponentFactory {

  @Override
  public SecurityComponent createComponent(Context context, int applicationVersion) {
    return new SecurityStatus.Builder()
        .module(new SecurityModule(context, applicationVersion))
        .build();
  }
}
