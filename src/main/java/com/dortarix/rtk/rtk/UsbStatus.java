/*
 * Names three USB outcomes: permission granted, permission denied, or no device.
 */
package com.dortarix.rtk.rtk;

public enum UsbStatus {
    PERMISSION_GRANTED,
    PERMISSION_DENIED,
    NO_DEVICE,
}
