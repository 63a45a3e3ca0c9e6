// Stand-in for the handheld maker's device SDK (not on this machine): the OS build of the device.
package com.dortarix.developertools.deviceapi;

import android.content.Context;
import android.os.Build;

/**
 * The OS build is android.os.Build.DISPLAY, which a run sets for the device it plays.
 */
public class DeviceApi {

    private DeviceApi() {
    }

    public static DeviceApi get(Context context, Config config) {
        return new DeviceApi();
    }

    /**
     * The OS build of the device, e.g. "RHP01.53.84.26".
     */
    public String getCurrentVersion() {
        return Build.DISPLAY;
    }

    public static class Config {
        private boolean useUnitSerial;
        private boolean allowNonHandheld;

        public Config useUnitSerial(boolean useUnitSerial) {
            this.useUnitSerial = useUnitSerial;
            return this;
        }

        public Config allowNonHandheld(boolean allowNonHandheld) {
            this.allowNonHandheld = allowNonHandheld;
            return this;
        }
    }
}
