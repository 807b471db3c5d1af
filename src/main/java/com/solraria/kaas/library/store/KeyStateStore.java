package com.solraria.kaas.library.store;

import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.library.a.VirtualKeyStore;

/**
 * Remembers the virtual keys that opened a session, in the marks of the VirtualKeyStore.
 */
public final class KeyStateStore {

    private final VirtualKeyStore virtualKeyStore;

    public KeyStateStore(VirtualKeyStore virtualKeyStore) {
        this.virtualKeyStore = virtualKeyStore;
    }

    public final boolean hasSession(VirtualKeyPrivate virtualKey) {
        return virtualKeyStore.hasVirtualKey(virtualKey);
    }

    public final void registerSession(VirtualKeyPrivate virtualKey) {
        virtualKeyStore.markVirtualKey(virtualKey);
    }
}
