/*
 * Declares one static synchronized native int method, d, whose body is implemented in native code.
 */
package com.e.e.b.c;

public final class c {
    public static synchronized native int d();
}
