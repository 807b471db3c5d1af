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
    public static void cryptBlock(int inLeft, int inRight, boolean forward, int rounds, int[] subkeys, int[][] sBoxes, int[] outInt) {
        if (!forward) {
            reverse(subkeys);
        }
        int l = inLeft;
        int r = inRight;
        for (int i = 0; i < rounds; i++) {
            int nextRight = l ^ subkeys[i];
            l = r ^ ((sBoxes[0][nextRight >>> 24] + sBoxes[1][(nextRight >>> 16) & 255]) ^ sBoxes[2][(nextRight >>> 8) & 255]) + sBoxes[3][nextRight & 255];
            r = nextRight;
        }
        int rOut = r ^ subkeys[subkeys.length - 1];
        int lOut = l ^ subkeys[subkeys.length - 2];
        if (!forward) {
            reverse(subkeys);
        }
        outInt[0] = rOut;
        outInt[1] = lOut;
    }
}
