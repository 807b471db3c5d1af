/*
 * Loads the native library bf7b when the class initializes and rethrows any link failure
 * unchanged.
 */
package com.e.e.b.c;

class NativeLibraryLoader {
    private static int loadState = 1;

    static {
        try {
            System.loadLibrary("bf7b");
        } catch (UnsatisfiedLinkError e) {
            throw e;
        }
        int i = loadState + 23;
        int reduced = i % 128;
    }
}
