package com.solraria.kaas.nativebridge;

public final class CharShuffle {
    public static int seedA;
    public static int seedB;
    public static final Object lock = new Object();

    // Moves up to four characters whose bit in x matches parity to the front, the rest follow
    public static char[] shuffle(long x, char[] s, int parity) {
        char[] buf = new char[s.length];
        int i = 4;
        int j = 0;
        for (int k = 0; k < s.length; k++) {
            boolean cond = ((x >>> k) & 1) == parity;
            if (cond && j < 4 || i >= buf.length) {
                buf[j++] = s[k];
            } else {
                buf[i++] = s[k];
            }
        }
        return buf;
    }
}
