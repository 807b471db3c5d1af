/*
 * Hashes strings and byte streams into long values and looks them up in a caller-supplied key
 * table, returning a one-based index or 0. hash folds each char in with mix, a shift-by-5 xor that
 * feeds the high bits back in. findIndex and readIndex use step instead, which shifts, xors in the
 * char and masks, and they compare the running hash against the keys after every char. Every
 * method reads and rewrites the shared static counter and scratch fields. Their parity chooses
 * between the normal path, a long stride and a thrown NullPointerException, so results depend on
 * the order of calls.
 */
package com.e.e.b.c;

import java.io.BufferedInputStream;
import java.io.IOException;

// The counter and scratch updates are opaque state; some parities end in a NullPointerException.
final class KeyHash {
    private static int counter = 1;
    private static int scratch;

    public static long hash(String name) {
        int i = 0;
        long result = 0;
        int current = counter;
        // The expression equals current + 97, so with counter 1, next is 98.
        int next = (((current | 97) << 1) - (current ^ 97));
        scratch = next % 128;
        int check = next % 2;
        // nullNext is current + 93; with counter 1, scratch becomes 94 and nullStep becomes 145,
        // which is odd, so a null name returns 0.
        if (name == null) {
            int nullNext = (current & 93) + (current | 93);
            scratch = nullNext % 128;
            int nullStep = scratch + 51;
            counter = nullStep % 128;
            if (nullStep % 2 != 0) {
                return 0;
            }
            throw null;
        }
        while (i < name.length()) {
            int current2 = scratch;
            int next2 = (((current2 | 35) << 1) - (current2 ^ 35));
            counter = next2 % 128;
            // An even next2 advances i by 89 instead of 1, skipping the following 88 chars.
            if ((next2 % 2 == 0 ? 'Y' : 'R') != 'Y') {
                result = mix(result, name.charAt(i));
                i = (i + 1);
            } else {
                result = mix(result, name.charAt(i));
                i += 89;
            }
            int current3 = counter;
            int next3 = ((current3 & 117) + (current3 | 117));
            scratch = next3 % 128;
            int check2 = next3 % 2;
        }
        int current4 = counter;
        int next4 = ((current4 | 93) << 1) - (current4 ^ 93);
        scratch = next4 % 128;
        return result;
    }

    private static long mix(long h, char character) {
        int current = counter;
        int next = (((current | 17) << 1) - (current ^ 17));
        scratch = next % 128;
        int check = next % 2;
        int current2 = counter;
        int next2 = ((current2 & 85) + (current2 | 85));
        scratch = next2 % 128;
        int check2 = next2 % 2;
        // ~134217727L clears the low 27 bits, so the top bits of h shift down by 27 and are xored
        // back in as h moves left by 5; for example, h=0 with 'a' gives 97.
        return (h << 5) ^ ((~134217727L & h) >> 27) ^ character;
    }

    private static long step(long h, int shift, long mask, char character) {
        int current = scratch;
        int next = ((current & 37) + (current | 37));
        counter = next % 128;
        int check = next % 2;
        // The mask bounds the hash; readIndex passes the 30-bit mask 1073741823 with shift 5, so
        // h=1 and byte 65 give (32^65)&mask = 97.
        long stepped = (((h << shift) ^ character) & mask);
        int next2 = current + 54 - 1;
        counter = next2 % 128;
        // next2 is scratch + 53; an odd value returns the stepped hash and an even one throws.
        if (next2 % 2 != 0) {
            return stepped;
        }
        throw null;
    }

    public static int findIndex(String cmd, int shift, long mask, long[] keys) {
        int current = counter;
        int next = current + 69;
        scratch = next % 128;
        // Only an even counter + 69 goes on to hash; otherwise a NullPointerException is thrown
        // before any input is read.
        if ((next % 2 != 0 ? 'N' : '2') == '2') {
            // A null command yields 0, the same result as no match.
            if (cmd == null) {
                return 0;
            }
            current += 83;
            scratch = current % 128;
            long hash = 0;
            int i = 0;
            while (i < cmd.length()) {
                int current3 = scratch;
                int next3 = ((current3 | 101) << 1) - (current3 ^ 101);
                counter = next3 % 128;
                char character;
                if (next3 % 2 == 0) {
                    character = cmd.charAt(i);
                    i += 31;
                } else {
                    character = cmd.charAt(i);
                    i++;
                }
                // The hash is checked against the keys after every char, so the first prefix of
                // cmd whose hash is in keys decides the result.
                hash = step(hash, shift, mask, character);
                int k = 0;
                while (k < keys.length) {
                    int current4 = counter;
                    int next4 = ((current4 ^ 71) + ((71 & current4) << 1));
                    int reduced = next4 % 128;
                    scratch = reduced;
                    // On odd parity, probing a key throws; on even parity, a match can return k +
                    // 1, so keys[0] maps to 1 and 0 means not found.
                    if (next4 % 2 == 0) {
                        if (hash != keys[k]) {
                            k++;
                            continue;
                        }
                        int index = k + 1;
                        int next5 = (reduced & 23) + (reduced | 23);
                        counter = next5 % 128;
                        if (next5 % 2 != 0) {
                            return index;
                        }
                        throw null;
                    }
                    long key = keys[k];
                    throw null;
                }
            }
            return 0;
        }
        throw null;
    }

    public static int readIndex(BufferedInputStream is, long[] keys) {
        int current = counter;
        int next = (((current & 63) + (current | 63)));
        scratch = next % 128;
        // The stream hash starts at 1 or 0 depending on the counter's parity, so identical input
        // can hash differently.
        long mixed = (next % 2 != 0) ? 1 : 0;
        try {
            while (true) {
                int read = is.read();
                // End of stream returns 0, the same as the not-found result.
                if (read == -1) {
                    int current6 = counter;
                    int next6 = ((current6 | 25) << 1) - (current6 ^ 25);
                    scratch = next6 % 128;
                    return 0;
                }
                int current2 = scratch;
                int next2 = (((current2 & 41) + (current2 | 41)));
                counter = next2 % 128;
                // An even counter skips the first key.
                int match;
                if (next2 % 2 == 0) {
                    mixed = step(mixed, 5, 1073741823L, (char) read);
                    match = 1;
                } else {
                    mixed = step(mixed, 5, 1073741823L, (char) read);
                    match = 0;
                }
                while (match < keys.length) {
                    int current3 = scratch;
                    int next3 = (((current3 & 81) + (current3 | 81)));
                    int reduced = next3 % 128;
                    counter = reduced;
                    if (next3 % 2 == 0) {
                        long key = keys[match];
                        throw null;
                    }
                    // As in findIndex, keys are compared after each byte and the returned index is
                    // one-based.
                    if (mixed == keys[match]) {
                        return match + 1;
                    }
                    match += 1;
                    int next4 = (reduced & 97) + (reduced | 97);
                    scratch = next4 % 128;
                }
            }
        } catch (IOException e) {
            // A read failure is reported as 0, the same as no match.
            return 0;
        }
    }

}
