// Stand-in for the USB serial driver library com.hoho.android.usbserial (not served here): finds
// the attached USB devices that a driver here can serve.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The default prober knows one driver, CDC-ACM, which serves any device with a communication
 * interface and a data interface with bulk IN and OUT endpoints (u-blox receivers are such
 * devices), whatever its vendor and product.
 */
public class UsbSerialProber {
    private static final UsbSerialProber DEFAULT_PROBER = new UsbSerialProber();

    public static UsbSerialProber getDefaultProber() {
        return DEFAULT_PROBER;
    }

    /**
     * In the order UsbManager lists the devices.
     */
    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (CdcAcmSerialDriver.probe(device)) {
                drivers.add(new CdcAcmSerialDriver(device));
            }
        }
        return drivers;
    }
}
