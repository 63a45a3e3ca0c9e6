/*
 * Base for status LED drivers, where subclasses turn each STATUS value into hardware output using
 * the stored Context.
 */
package com.dortarix.rtk.helper.led;

import android.content.Context;

public abstract class LedDevice {

    public enum STATUS {
        OFF, FLASHING, ON, NO_FIX
    }
    
    protected Context context;
    
    public LedDevice(Context context) {
        this.context = context;
    }
    
    abstract public void setStatus(STATUS status);
}
