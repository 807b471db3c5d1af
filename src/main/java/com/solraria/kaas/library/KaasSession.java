package com.solraria.kaas.library;

/**
 * The library session handed to every use case.
 */
public class KaasSession {

    /**
     * Writes value as length bytes, most significant byte first; higher bytes that do not fit are
     * dropped.
     */
    public static byte[] intToBytes(int value, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int shift = 8 * (length - 1 - i);
            bytes[i] = shift < 32 ? (byte) (value >>> shift) : 0;
        }
        return bytes;
    }
}
