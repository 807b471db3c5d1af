/*
 * Each default method forwards to the matching KaasComponent accessor, so the values come only
 * from that component and nothing is stored here.
 */
package com.solraria.kaas.library.internal.injection.component;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.core.repository.net.RestApi;
import com.solraria.kaas.library.internal.di.component.KaasComponent;

/**
 * The library's component under the names KAAS uses.
 */
public interface KaasLibraryComponent extends KaasComponent {

    default RestApi repository() {
        return restApi();
    }

    default boolean isUserAuthenticationEnabled() {
        return userAuthenticationEnabled();
    }

    default KaasBleClient kaasBleClient() {
        return bleClient();
    }
}
