/*
 * Looks up the virtual key whose id is stored in preferences as the selected one, fetching it from
 * the key repository. Both provider methods return the same Single, which fails with
 * NoSelectedVirtualKeyException when no id is stored and with VirtualKeyException when the lookup
 * fails.
 */
package com.solraria.kaas.library.internal;

import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.library.preferences.KaasPreferences;
import com.solraria.kaas.library.exception.NoSelectedVirtualKeyException;
import com.solraria.kaas.library.exception.VirtualKeyException;

import io.reactivex.Single;

import javax.inject.Inject;

/**
 * A small utility class to help retrieve the currently selected {@link VirtualKeyPrivate}
 */

public final class SelectedVirtualKeyProvider implements VirtualKeyProvider {
    private final KaasPreferences preferences;
    private final VirtualKeyRepository virtualKeyRepository;

    @Inject
    public SelectedVirtualKeyProvider(KaasPreferences preferences,
                                      VirtualKeyRepository virtualKeyRepository) {
        this.preferences = preferences;
        this.virtualKeyRepository = virtualKeyRepository;
    }

    /**
     * Same as {@link #getSelectedVirtualKey()}.
     */
    @Override
    public Single<VirtualKeyPrivate> getVirtualKey() {
        return getSelectedVirtualKey();
    }

    /**
     * Gets the currently selected {@link VirtualKeyPrivate} if one is selected, else a
     * {@link NoSelectedVirtualKeyException} is emitted.
     *
     * @return The currently selected {@link VirtualKeyPrivate}
     */
    public Single<VirtualKeyPrivate> getSelectedVirtualKey() {
        // A missing preference yields the default "0", so the check below treats both no stored id
        // and a stored "0" as no selection.
        String selectedVirtualKeyId = preferences.getString(KaasPreferences.Key.SELECTED_VIRTUAL_KEY_ID,
                "0");

        if (selectedVirtualKeyId.equals("0")) {
            return Single.error(new NoSelectedVirtualKeyException("Select one `VirtualKey` using " +
                    "`KaaS#selectVirtualKey()` first"));
        } else {
            // Only the first element of the repository's list is used; an empty list makes get(0)
            // throw, and that or any other lookup error is replaced by VirtualKeyException without
            // the original error attached.
            return virtualKeyRepository
                    .getVirtualKey(selectedVirtualKeyId)
                    .map(virtualKeyPrivates -> virtualKeyPrivates.get(0))
                    .onErrorResumeNext(throwable -> {
                        throw new VirtualKeyException("Selected VirtualKey no longer exists");
                    });
        }
    }
}
