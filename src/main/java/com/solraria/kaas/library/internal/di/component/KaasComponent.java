/*
 * Declares the singleton Dagger component built from AppModule. It exposes the REST API, the BLE
 * client and the user-authentication flag, and injects a KAAS instance.
 */
package com.solraria.kaas.library.internal.di.component;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.core.repository.net.RestApi;
import com.solraria.kaas.library.KAAS;
import com.solraria.kaas.library.internal.d.a.AppModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = AppModule.class)
public interface KaasComponent {
    RestApi restApi();

    boolean userAuthenticationEnabled();

    KaasBleClient bleClient();

    void inject(KAAS kaas);
}
