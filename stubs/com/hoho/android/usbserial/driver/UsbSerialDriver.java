// Stand-in for the USB serial driver library com.hoho.android.usbserial (not served here): a
// USB device that a driver knows, with its serial ports.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {
    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
