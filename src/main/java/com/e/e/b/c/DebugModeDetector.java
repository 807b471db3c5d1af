package com.e.e.b.c;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

/**
 * Tells whether the application is debuggable or a debugger is attached.
 */
public final class DebugModeDetector {

    private DebugModeDetector() {
    }

    /**
     * @return 0 when the application is not debuggable, 1 otherwise
     */
    public static int detectDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
    }

    /**
     * @return 0 when no debugger is attached or awaited, 1 otherwise
     */
    public static int detectDebuggerAttached() {
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger() ? 1 : 0;
    }
}
