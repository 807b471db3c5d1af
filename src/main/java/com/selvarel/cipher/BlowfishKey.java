package com.selvarel.cipher;

/**
 * The current Blowfish key schedule: the four S-boxes the round function reads.
 */
public final class BlowfishKey {
    public static BlowfishKey instance;
    public final int[][] sBoxes = new int[4][256];
}
