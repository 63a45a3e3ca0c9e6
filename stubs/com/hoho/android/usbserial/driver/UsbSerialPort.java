// Stand-in for the USB serial driver library com.hoho.android.usbserial (not served here): one
// serial port of a USB device.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.io.IOException;

public interface UsbSerialPort {
    int DATABITS_8 = 8;
    int STOPBITS_1 = 1;
    int PARITY_NONE = 0;

    /**
     * Claims the port's interfaces on the opened device connection.
     */
    void open(UsbDeviceConnection connection) throws IOException;

    /**
     * Releases the interfaces and closes the connection.
     */
    void close() throws IOException;

    boolean isOpen();

    /**
     * Writes all of src; a timeout of 0 waits without limit.
     */
    void write(byte[] src, int timeout) throws IOException;

    /**
     * Unsupported values throw IllegalArgumentException.
     */
    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    /**
     * The bulk IN endpoint; read it with UsbDeviceConnection.bulkTransfer.
     */
    UsbEndpoint getReadEndpoint();
}
