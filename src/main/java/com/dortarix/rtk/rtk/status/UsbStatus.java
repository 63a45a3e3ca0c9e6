/*
 * Result of a USB device check: permission granted, permission denied, or no device.
 */
package com.dortarix.rtk.rtk.status;

public enum UsbStatus {
    PERMISSION_GRANTED,
    PERMISSION_DENIED,
    NO_DEVICE
}
