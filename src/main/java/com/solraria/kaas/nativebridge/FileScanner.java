/*
 * Checks whether the first token of a file contains a code, returning 1 or 0. The Scanner's
 * delimiter comes from decode, which does a pairwise table substitution and then XORs each
 * character, using shared DecodeState fields under that class's lock. The slot counters advance on
 * each call and pick the branch the scan takes.
 */
package com.solraria.kaas.nativebridge;

import android.view.View;
import android.widget.ExpandableListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Scanner;

public final class FileScanner {
    private static int slot     = 1;
    private static int lastSlot = 0;

    private static char[] table = {};
    private static char   modulus = 2;

    /**
     * Only the first token is inspected; a missing file, a directory or a failure to open gives 0.
     */
    public static int containsToken(String name, String code) {
        File f = new File(name);

        boolean ok = f.exists();
        if (ok) ok = f.isFile();

        if (ok) {
            Scanner sc;
            try {
                // The delimiter's shift and length come from framework calls rather than literals.
                byte shift = (byte) (126 - View.combineMeasuredStates(0, 0));
                int length = ExpandableListView.getPackedPositionChild(0L) + 3;
                sc = new Scanner(new FileInputStream(f)).useDelimiter(decode(shift, "", length));
            } catch (IOException e) {
                return 0;
            }
            String firstToken = "";
            if (sc.hasNext()) {
                int counter = slot + 91;
                lastSlot = counter % 128;
                // slot stays odd: adding 91 gives an even lastSlot, and slot is then reset to
                // lastSlot plus 71 or 47, mod 128, which is odd again. For example, slot 1 gives
                // counter 92 and then slot 35, so the even branch is the one taken.
                if (counter % 2 == 0) {
                    firstToken = sc.next();
                } else {
                    sc.next();
                    throw new ArithmeticException();
                }
                slot = (lastSlot + 71) % 128;
            }
            sc.close();
            if (!firstToken.contains(code)) {
                return 0;
            }
            slot = (lastSlot + 47) % 128;
            return 1;
        }
        return 0;
    }

    // Pairwise table substitution followed by an XOR mask
    private static String decode(byte shift, String data, int length) {
        char[] s = data.toCharArray();
        // Every working variable lives in DecodeState, so concurrent decodes run one at a time on
        // its lock.
        synchronized (DecodeState.lock) {
            char[] alphabet = table;
            char mod = modulus;
            char[] res = new char[length];
            int even;
            // With an odd length the last character has no partner, so it is only shifted.
            if (length % 2 != 0) {
                even = length - 1;
                res[even] = (char) (s[even] - shift);
            } else {
                even = length;
            }
            if (even > 1) {
                DecodeState.ia = 0;
                while (DecodeState.ia < even) {
                    DecodeState.ca = s[DecodeState.ia];
                    DecodeState.cb = s[DecodeState.ia + 1];
                    if (DecodeState.ca == DecodeState.cb) {
                        res[DecodeState.ia] = (char) (DecodeState.ca - shift);
                        res[DecodeState.ia + 1] = (char) (DecodeState.cb - shift);
                    } else {
                        // Each character is split into a row (c / mod) and a column (c % mod). If
                        // the columns match, both rows step back one with wraparound; if the rows
                        // match, both columns step back; otherwise the columns are swapped. With
                        // mod 2, characters 5 and 7 give rows 2 and 3 in column 1, so the rows
                        // become 1 and 0 and the table indexes are 3 and 1.
                        DecodeState.row1 = DecodeState.ca / mod;
                        DecodeState.col1 = DecodeState.ca % mod;
                        DecodeState.row2 = DecodeState.cb / mod;
                        DecodeState.col2 = DecodeState.cb % mod;
                        if (DecodeState.col1 == DecodeState.col2) {
                            DecodeState.row1 = (DecodeState.row1 + mod - 1) % mod;
                            DecodeState.row2 = (DecodeState.row2 + mod - 1) % mod;
                            res[DecodeState.ia] = alphabet[DecodeState.row1 * mod + DecodeState.col1];
                            res[DecodeState.ia + 1] = alphabet[DecodeState.row2 * mod + DecodeState.col2];
                        } else if (DecodeState.row1 == DecodeState.row2) {
                            DecodeState.col1 = (DecodeState.col1 + mod - 1) % mod;
                            DecodeState.col2 = (DecodeState.col2 + mod - 1) % mod;
                            res[DecodeState.ia] = alphabet[DecodeState.row1 * mod + DecodeState.col1];
                            res[DecodeState.ia + 1] = alphabet[DecodeState.row2 * mod + DecodeState.col2];
                        } else {
                            res[DecodeState.ia] = alphabet[DecodeState.row1 * mod + DecodeState.col2];
                            res[DecodeState.ia + 1] = alphabet[DecodeState.row2 * mod + DecodeState.col1];
                        }
                    }
                    DecodeState.ia += 2;
                }
            }
            for (int k = 0; k < length; k++) {
                res[k] ^= 0x359a;
            }
            return new String(res);
        }
    }

    public static native int e(String actual, String expected);
}
