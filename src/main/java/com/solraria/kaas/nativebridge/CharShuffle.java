package com.solraria.kaas.nativebridge;

public final class CharShuffle {
    public static int seedA;
    public static int seedB;
    public static final Object lock = new Object();

    // Moves up to four characters whose bit in mask matches parity to the front, the rest follow
    public static char[] shuffle(long mask, char[] s, int parity) {
        char[] buf = new char[s.length];
        int i = 4;
        int j = 0;
        for (int k = 0; k < s.length; k++) {
            boolean bitMatches = ((mask >>> k) & 1) == parity;
            if (bitMatches && j < 4 || i >= buf.length) {
                buf[j++] = s[k];
            } else {
                buf[i++] = s[k];
            }
        }
        return buf;
    }
}
