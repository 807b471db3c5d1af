/*
 * Stores a start, an end and a text label for a range; only the end has a getter, and whether it
 * returns depends on the static version value.
 */
package com.e.e.b.a;

public final class LabeledRange {
    private final int end;
    private final String label;
    private final int start;
    private static int version = 1;

    public LabeledRange(int start, int end, String label) {
        this.start = start;
        this.end = end;
        this.label = label;
    }

    public final int getEnd() {
        // With version at 1, i is 108, which is even, so the end value is returned.
        int i = version + 108 - 1;
        int reduced = i % 128;
        boolean z = i % 2 == 0;
        int value = this.end;
        if (z) {
            return value;
        }
        // Odd parity ends in a NullPointerException.
        throw null;
    }
}
