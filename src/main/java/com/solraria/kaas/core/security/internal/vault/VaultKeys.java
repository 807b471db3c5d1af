/*
 * Holds either the two keys unwrapped from a vault blob or raw key bytes in the inherited field,
 * and reads a blob's tail section.
 */
package com.solraria.kaas.core.security.internal.vault;

import com.solraria.kaas.core.security.Utils;
import com.solraria.kaas.core.security.e.c.LocalKey;

public final class VaultKeys extends LocalKey {
    private byte[] first;
    private byte[] second;

    public VaultKeys(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }

    public VaultKeys(byte[] keyBytes) {
        this.keyBytes = keyBytes;
    }

    /**
     * Bytes 2-3 give the tail length, and the tail is that many bytes at the end of the blob; for
     * a 10-byte blob whose field reads 3, bytes 7-9 are returned.
     */
    public static byte[] extractTail(byte[] blob) {
        final byte[] buffer;

        final byte[] lengthBytes = new byte[2];
        lengthBytes[0] = blob[2];
        lengthBytes[1] = blob[3];
        final int length = Utils.byteArrayToInt(lengthBytes);

        buffer = new byte[length];
        System.arraycopy(blob, blob.length - length, buffer, 0, length);

        return buffer;
    }

    public final byte[] getSecond() {
        return this.second;
    }

    public final byte[] getFirst() {
        return first;
    }
}
