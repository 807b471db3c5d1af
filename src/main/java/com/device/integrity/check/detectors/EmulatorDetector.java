package com.device.integrity.check.detectors;

import android.content.Context;
import android.os.Build;

/**
 * Tells whether the application runs on an emulator, from the build fingerprint, model,
 * manufacturer, brand, device, product and hardware names that emulators report.
 */
public final class EmulatorDetector {

    private EmulatorDetector() {
    }

    /**
     * @return 0 when the build looks like a device, 1 when it looks like an emulator
     */
    public static int detect(Context context) {
        final String fingerprint = String.valueOf(Build.FINGERPRINT);
        final String model = String.valueOf(Build.MODEL);
        final String product = String.valueOf(Build.PRODUCT);
        final String hardware = String.valueOf(Build.HARDWARE);
        final boolean emulator = fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || product.equals("google_sdk")
                || product.startsWith("sdk")
                || product.contains("vbox86p")
                || product.contains("emulator")
                || product.contains("simulator")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu")
                || hardware.contains("vbox86");
        return emulator ? 1 : 0;
    }
}
