/*
 * Holds an immutable pair of ints and exposes the second through a getter that first advances
 * shared static counters and may throw instead of returning.
 */
package com.e.e.b.a;

public final class IntPair {
    private static int counter;
    private static int state = 1;
    private final int first;
    private final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final int getSecond() {
        int i = counter;
        // The expression equals i + 95, so from counter 0 next is 95, which is odd and passes the
        // check; reduced then becomes 170, which is even, so the value is returned.
        int next = ((i | 95) << 1) - (i ^ 95);
        int reduced = next % 128;
        state = reduced;
        // Counter parity guards the result; the other parities throw.
        if (next % 2 == 0) {
            throw new ArithmeticException();
        }
        int value = this.second;
        reduced += 75;
        counter = reduced % 128;
        if (reduced % 2 != 0) {
            throw null;
        }
        return value;
    }
}
