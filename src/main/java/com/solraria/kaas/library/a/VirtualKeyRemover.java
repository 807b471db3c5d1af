package com.solraria.kaas.library.a;

/**
 * Removes the local record of a virtual key. Implemented by {@link VirtualKeyStore}.
 */
public interface VirtualKeyRemover {

    void removeKey(String virtualKeyId);
}
