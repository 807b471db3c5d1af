/*
 * Returns 1 when any candidate occurs in text and 0 otherwise, checking the candidates in order.
 */
package com.solraria.kaas.nativebridge;

public final class SubstringMatcher {
    private static int current = 1;
    private static int nextSlot;

    public static int containsAny(String text, String[] candidates) {
        int entry = current + 119;
        nextSlot = entry % 128;
        for (int index = 0; index < candidates.length; index++) {
            // current only ever moves by 52 mod 128 (1 becomes 53), so it stays odd and step stays
            // even.
            int step = current + 3;
            nextSlot = step % 128;
            if (step % 2 != 0) {
                // The counter keeps this branch from being taken
                text.contains(candidates[index]);
                throw new NullPointerException();
            }
            if (text.contains(candidates[index])) {
                current = (nextSlot + 0x31) % 128;
                nextSlot = (current + 0x51) % 128;
                return 1;
            }
        }
        return 0;
    }
}
