package com.selvarel.cipher;

public final class BlowfishCipher {
    private static void reverse(int[] key) {
        for (int i = 0; i < key.length / 2; i++) {
            int temp = key[i];
            key[i] = key[(key.length - i) - 1];
            key[(key.length - i) - 1] = temp;
        }
    }

    /**
     * Runs one 64-bit block through the Feistel network; when not forward the subkey
     * array is reversed for the duration of the call so the block is decrypted.
     */
    public static void cryptBlock(int inLeft, int inRight, boolean forward, int rounds, int[] sBox, int[][] pBox, int[] outInt) {
        if (!forward) {
            reverse(sBox);
        }
        int l = inLeft;
        int r = inRight;
        for (int i = 0; i < rounds; i++) {
            int r2 = l ^ sBox[i];
            l = r ^ ((pBox[0][r2 >>> 24] + pBox[1][(r2 >>> 16) & 255]) ^ pBox[2][(r2 >>> 8) & 255]) + pBox[3][r2 & 255];
            r = r2;
        }
        int rOut = r ^ sBox[sBox.length - 1];
        int lOut = l ^ sBox[sBox.length - 2];
        if (!forward) {
            reverse(sBox);
        }
        outInt[0] = rOut;
        outInt[1] = lOut;
    }
}
