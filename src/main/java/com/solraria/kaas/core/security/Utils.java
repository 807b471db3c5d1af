package com.solraria.kaas.core.security;

/**
 * Small helpers of the security layer.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * @throws NullPointerException with the given message when the reference is null
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * The lowest length bytes of value, big-endian: (0x0102, 2) gives {0x01, 0x02}.
     */
    public static byte[] intToByteArray(int value, int length) {
        final byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[length - 1 - i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }

    /**
     * Reads the bytes as an unsigned big-endian number: {0x01, 0x00} gives 256.
     */
    public static int byteArrayToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }
}
