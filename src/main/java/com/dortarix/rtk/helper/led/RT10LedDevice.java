/*
 * Drives an RGB status LED by writing numbers into the sysfs brightness and breath files of its
 * red, green and blue channels. The result is solid green for ON, blue breathing for FLASHING,
 * solid red for NO_FIX and everything dark for OFF. Each call starts from a cleared state, so only
 * the LED of the newest status stays lit.
 */
package com.dortarix.rtk.helper.led;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import timber.log.Timber;

public class RT10LedDevice extends LedDevice {

    private static final String CONFIG_RED_BREATH_PATH = "/sys/class/leds/red/breath";
    private static final String CONFIG_RED_PATH = "/sys/class/leds/red/brightness";
    private static final String CONFIG_GREEN_BREATH_PATH = "/sys/class/leds/green/breath";
    private static final String CONFIG_GREEN_PATH = "/sys/class/leds/green/brightness";
    private static final String CONFIG_BLUE_BREATH_PATH = "/sys/class/leds/blue/breath";
    private static final String CONFIG_BLUE_PATH = "/sys/class/leds/blue/brightness";

    public RT10LedDevice(Context context) {
        super(context);
    }

    /**
     * Each status first turns red, green and the blue breathing off, then writes its own sysfs
     * file.
     */
    public void setStatus(STATUS status) {
        setRGBLedValue(0, CONFIG_RED_PATH);
        setRGBLedValue(0, CONFIG_GREEN_PATH);
        setRGBLedValue(0, CONFIG_BLUE_BREATH_PATH);
        setRGBLedValue(0, CONFIG_BLUE_PATH);
        switch (status) {
            case ON:
                setRGBLedValue(255, CONFIG_GREEN_PATH);
                break;
            case FLASHING:
                setRGBLedValue(1, CONFIG_BLUE_BREATH_PATH);
                break;
            case OFF:
                setRGBLedValue(0, CONFIG_RED_PATH);
                break;
            case NO_FIX:
                setRGBLedValue(255, CONFIG_RED_PATH);
                break;
        }
    }

    /**
     * Opens the file anew for each write and writes the value as decimal text, for example "255".
     * Any failure, such as a missing file or no permission, is logged rather than thrown, so the
     * remaining writes in setStatus still run.
     */
    private void setRGBLedValue(int value, String path) {
        File ledPath = new File(path);
        try {
            FileOutputStream fos = new FileOutputStream(ledPath);
            fos.write(String.valueOf(value).getBytes());
            fos.close();
        } catch (Exception e) {
            Timber.tag("locationLEDLights RT10").e(e);
        }
    }
}
