/*
 * Checks EmulatorDetector.detect against build values set through Robolectric's ShadowBuild. With
 * one consistent set of device values it returns 0, and changing only the hardware field to
 * "ranchu" makes it return 1, so that single field is enough to flip the result.
 */
package com.device.integrity.check.detectors;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class EmulatorDetectorTest {

    @Test
    public void emulatorIsDetectedFromTheBuild() {
        ShadowBuild.setFingerprint("google/oriole/oriole:14/UQ1A/1:user/release-keys");
        ShadowBuild.setModel("Pixel 6");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setBrand("google");
        ShadowBuild.setDevice("oriole");
        ShadowBuild.setProduct("oriole");
        ShadowBuild.setHardware("oriole");
        assertEquals(0, EmulatorDetector.detect(RuntimeEnvironment.getApplication()));
        ShadowBuild.setHardware("ranchu");
        assertEquals(1, EmulatorDetector.detect(RuntimeEnvironment.getApplication()));
    }
}
