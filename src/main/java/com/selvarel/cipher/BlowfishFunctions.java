/*
 * Provides static Blowfish helpers: a round function that mixes four S-box lookups, one per byte
 * of its input, taken from the key in BlowfishKey.instance, and an in-place array reversal. It
 * also exposes mutable static ints and a lock object.
 */
package com.selvarel.cipher;

public final class BlowfishFunctions {
    public static int count = 0;
    public static int index = 0;
    public static int value = 0;
    public static final Object LOCK = new Object();

    /** Blowfish round function over the S-boxes of the current key. */
    public static int roundFunction(int half) {
        BlowfishKey key = BlowfishKey.instance;
        return ((key.sBoxes[0][half >>> 24] + key.sBoxes[1][(half >>> 16) & 255]) ^ key.sBoxes[2][(half >>> 8) & 255]) + key.sBoxes[3][half & 255];
    }

    public static void reverse(int[] key) {
        for (int i = 0; i < key.length / 2; i++) {
            int temp = key[i];
            key[i] = key[(key.length - i) - 1];
            key[(key.length - i) - 1] = temp;
        }
    }
}
