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

    private volatile STATUS status;
    volatile FlashThread flashThread;

    public NX6LedDevice(Context context) {
        super(context);
    }
    
    public synchronized void setStatus(STATUS status) {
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
                // A second FLASHING call while a thread is still flashing does not start another
                // one; a thread that ended on another status (NO_FIX) is replaced.
                if (flashThread == null || !flashThread.isAlive()) {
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
            // status check ends the loop. A thread that setStatus has let go of stops, even when
            // FLASHING was set again. Each check and its LED write hold the lock that setStatus
            // holds, so a status set in between is not overwritten.
            while (status == STATUS.FLASHING) {
                synchronized (NX6LedDevice.this) {
                    if (status != STATUS.FLASHING || flashThread != this)
                        break;
                    setLED(true);
                }
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                }
                synchronized (NX6LedDevice.this) {
                    if (status != STATUS.FLASHING || flashThread != this)
                        break;
                    setLED(false);
                }
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
