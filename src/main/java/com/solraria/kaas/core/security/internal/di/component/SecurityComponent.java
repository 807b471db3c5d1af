/*
 * A singleton-scoped Dagger component whose only entry point fills a SecurityClient's dependencies
 * from SecurityModule.
 */
package com.solraria.kaas.core.security.internal.di.component;

import com.solraria.kaas.core.security.client.SecurityClient;
import com.solraria.kaas.core.security.internal.di.module.SecurityModule;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = SecurityModule.class)
@Singleton
public interface SecurityComponent {

  void inject(SecurityClient client);
}
