package com.solraria.kaas.library.internal;

import com.solraria.kaas.core.VirtualKeyPrivate;

import io.reactivex.Single;

/**
 * Gives the selected virtual key. Implemented by {@link SelectedVirtualKeyProvider}.
 */
public interface VirtualKeyProvider {

    Single<VirtualKeyPrivate> getVirtualKey();
}
