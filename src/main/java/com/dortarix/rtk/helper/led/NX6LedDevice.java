package com.dortarix.rtk.helper.led;

import android.content.Context;
import android.content.Intent;

/**
 * Drives the LED by broadcasting state intents. FLASHING is made in software by a background
 * thread.
 */
public class NX6LedDevice extends LedDevice {

    public static final String BATTERY_LED_STATE_CHANGED = "com.tech.action.battery.led.changed";
    public static final String EXTRA_BATTERY_LED_STATUS  = "battery_led_status";

    private STATUS status;
    FlashThread flashThread;

    public NX6LedDevice(Context context) {
        super(context);
    }
    
    public void setStatus(STATUS status) {
        this.status = status;
        // NO_FIX has no case here, so only the stored status changes.
        switch (status) {
            case ON:
                // Interrupting wakes the thread from sleep. It then sees the new status and leaves
                // its loop.
                if (flashThread != null) {
                    flashThread.interrupt();
                    flashThread = null;
                }
                setLED(true);
                break;
            case OFF:
                if (flashThread != null) {
                    flashThread.interrupt();
                    flashThread = null;
                }
                setLED(false);
                break;
            case FLASHING:
                // A second FLASHING call while a thread already exists does not start another one.
                if (flashThread == null) {
                    flashThread = new FlashThread();
                    flashThread.start();
                }
                break;
        }
    }

    private void setLED(boolean isOn) {
        Intent intent = new Intent();
        intent.setAction(BATTERY_LED_STATE_CHANGED);
        // on = 2, off = 4
        intent.putExtra(EXTRA_BATTERY_LED_STATUS, isOn ? 2 : 4);
        context.sendBroadcast(intent);
    }
    
    private class FlashThread extends Thread {

        @Override
        public void run() {
            super.run();
            // Each cycle is 500 ms on and 500 ms off. An interrupted sleep is ignored because the
            // status check ends the loop.
            while (status == STATUS.FLASHING) {
                setLED(true);
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                }
                // Checked between the two halves so that a status set while the LED was on is not
                // overwritten by turning it off.
                if (status != STATUS.FLASHING)
                    break;
                setLED(false);
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
