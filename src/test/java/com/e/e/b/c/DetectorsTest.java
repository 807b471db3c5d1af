/*
 * Drives RootDetector and DebugModeDetector under Robolectric by changing the build tags and the
 * application's FLAG_DEBUGGABLE bit, and checks the 0 or 1 each detector returns.
 */
package com.e.e.b.c;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DetectorsTest {

    @Test
    public void rootIsDetectedFromTestKeys() {
        final Application application = RuntimeEnvironment.getApplication();
        ShadowBuild.setTags("release-keys");
        assertEquals(0, RootDetector.detect(application));
        // A comma-separated list holding "test-keys" returns 1, where "release-keys" alone
        // returned 0.
        ShadowBuild.setTags("dev-keys,test-keys");
        assertEquals(1, RootDetector.detect(application));
    }

    @Test
    public void debugModeIsDetectedFromTheDebuggableFlag() {
        final Application application = RuntimeEnvironment.getApplication();
        // The bit is cleared and set with bitwise operations, so the application's other flags
        // stay as they were.
        application.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(0, DebugModeDetector.detectDebuggable(application));
        application.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(1, DebugModeDetector.detectDebuggable(application));
        assertEquals(0, DebugModeDetector.detectDebuggerAttached());
    }
}
