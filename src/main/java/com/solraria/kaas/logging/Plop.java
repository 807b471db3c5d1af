/*
 * Process-wide static logger: each call formats its message, appends any throwable's stack trace
 * and hands the text to every planted Tree. Trees sit in a copy-on-write list, so one thread can
 * plant while another logs, and each log call walks a snapshot. A tag set with tag is held per
 * thread and used up by that thread's next log call.
 */
package com.solraria.kaas.logging;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library's logger. Nothing is logged until a {@link Tree} is planted with {@link #addTree(Tree)}
 * (done by {@code KAAS.init} with the tree given to {@code Config.setLogger}).
 */
public final class Plop {

    private static final List<Tree> TREES = new CopyOnWriteArrayList<>();
    /**
     * Read and cleared on every log call, even when no tree is planted, so a tag applies to one
     * line only.
     */
    private static final ThreadLocal<String> NEXT_TAG = new ThreadLocal<>();

    private Plop() {
    }

    /**
     * Plants a tree that receives every log line.
     */
    public static void addTree(Tree tree) {
        if (tree == null) {
            throw new IllegalArgumentException("tree cannot be null");
        }
        TREES.add(tree);
    }

    /**
     * Sets the tag of the next log line written on this thread.
     */
    public static void tag(String tag) {
        NEXT_TAG.set(tag);
    }

    public static void v(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    public static void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    public static void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public static void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    public static void w(Throwable t) {
        log(Log.WARN, t, null);
    }

    public static void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        log(Log.ERROR, t, message, args);
    }

    public static void e(Throwable t) {
        log(Log.ERROR, t, null);
    }

    public static void wtf(String message, Object... args) {
        log(Log.ASSERT, null, message, args);
    }

    private static void log(int priority, Throwable t, String message, Object... args) {
        String tag = NEXT_TAG.get();
        NEXT_TAG.remove();
        if (TREES.isEmpty()) {
            return;
        }
        String text = message;
        // Formatting runs only when arguments are given, so d("100%") reaches the trees unchanged
        // and d("found %d", 3) becomes "found 3"; a mismatch such as d("%d", "x") throws inside
        // String.format, and the raw "%d" is used instead.
        if (text != null && args != null && args.length > 0) {
            try {
                text = String.format(message, args);
            } catch (RuntimeException formatError) {
                text = message;
            }
        }
        if (t != null) {
            String trace = Log.getStackTraceString(t);
            // e(t) with no message yields just the trace; e(t, "failed") yields "failed", a
            // newline, then the trace.
            text = text == null ? trace : text + "\n" + trace;
        }
        for (Tree tree : TREES) {
            tree.log(priority, tag, text == null ? "" : text, t);
        }
    }

    /**
     * Where the log lines go.
     */
    public abstract static class Tree {
        /**
         * message is never null and already holds the stack trace of t when t is non-null; tag is
         * null unless tag was called before this line on the same thread.
         */
        protected abstract void log(int priority, String tag, String message, Throwable t);
    }
}
