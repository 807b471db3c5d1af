package com.solraria.kaas.library.request;

import com.solraria.kaas.core.repository.ClientDeviceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes the repository straight into the KAAS field, so that field must stay accessible from this
 * package.
 */
public final class KaasClientDeviceInjector implements MembersInjector<KAAS> {
    private Provider<ClientDeviceRepository> clientDeviceRepositoryProvider;

    public static void injectClientDeviceRepository(KAAS instance,
        ClientDeviceRepository clientDeviceRepository) {
        instance.clientDeviceRepository = clientDeviceRepository;
    }

    @Override
    public final void injectMembers(KAAS instance) {
        injectClientDeviceRepository((KAAS) instance, clientDeviceRepositoryProvider.get());
    }
}
