/*
 * Mutable holder pairing a string with optional arguments and a flags word.
 */
package com.solraria.kaas.nativebridge;

public final class EncodedArgs {
    public String value;
    public String[] args;
    public int flags;

    public EncodedArgs() {}

    /**
     * The byte parameter only selects this overload; its value is ignored and flags becomes 28.
     */
    public EncodedArgs(String value, String[] args, byte ignore) {
        this.value = value;
        this.args  = args;
        this.flags = 28;
    }

    public EncodedArgs(String value, String... args) {
        this.value = value;
        this.args  = args;
        this.flags = Integer.MAX_VALUE;
    }

    public EncodedArgs(String value) {
        this.value = value;
        this.args  = null;
        this.flags = Integer.MAX_VALUE;
    }

    /**
     * The method is native and synchronized on the class.
     */
    public static synchronized native int b();
}
