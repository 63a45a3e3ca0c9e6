// Stand-in for the USB serial driver library com.hoho.android.usbserial (not served here): a
// CDC-ACM (USB communication device class, abstract control model) driver over
// android.hardware.usb.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * One port per device: the first communication interface carries the line settings, the first
 * data interface with bulk IN and OUT endpoints carries the bytes.
 */
public class CdcAcmSerialDriver implements UsbSerialDriver {
    private static final int USB_RECIP_INTERFACE = 0x01;
    private static final int USB_RT_ACM = UsbConstants.USB_TYPE_CLASS | USB_RECIP_INTERFACE;
    private static final int SET_LINE_CODING = 0x20;
    private static final int CONTROL_TIMEOUT_MILLIS = 5000;

    private final UsbDevice device;
    private final UsbSerialPort port;

    public CdcAcmSerialDriver(UsbDevice device) {
        this.device = device;
        this.port = new CdcAcmSerialPort();
    }

    static boolean probe(UsbDevice device) {
        return findControlInterface(device) != null && findDataInterface(device) != null;
    }

    private static UsbInterface findControlInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                return usbInterface;
            }
        }
        return null;
    }

    private static UsbInterface findDataInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA
                    && findBulkEndpoint(usbInterface, UsbConstants.USB_DIR_IN) != null
                    && findBulkEndpoint(usbInterface, UsbConstants.USB_DIR_OUT) != null) {
                return usbInterface;
            }
        }
        return null;
    }

    private static UsbEndpoint findBulkEndpoint(UsbInterface usbInterface, int direction) {
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                    && endpoint.getDirection() == direction) {
                return endpoint;
            }
        }
        return null;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(port);
    }

    class CdcAcmSerialPort implements UsbSerialPort {
        private UsbDeviceConnection connection;
        private UsbInterface controlInterface;
        private UsbInterface dataInterface;
        private UsbEndpoint readEndpoint;
        private UsbEndpoint writeEndpoint;

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (this.connection != null) {
                throw new IOException("Already open");
            }
            controlInterface = findControlInterface(device);
            dataInterface = findDataInterface(device);
            if (controlInterface == null || dataInterface == null) {
                throw new IOException("No CDC-ACM interfaces on " + device.getDeviceName());
            }
            if (!connection.claimInterface(controlInterface, true)) {
                throw new IOException("Could not claim the control interface");
            }
            if (!connection.claimInterface(dataInterface, true)) {
                connection.releaseInterface(controlInterface);
                throw new IOException("Could not claim the data interface");
            }
            readEndpoint = findBulkEndpoint(dataInterface, UsbConstants.USB_DIR_IN);
            writeEndpoint = findBulkEndpoint(dataInterface, UsbConstants.USB_DIR_OUT);
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            if (connection == null) {
                throw new IOException("Already closed");
            }
            connection.releaseInterface(dataInterface);
            connection.releaseInterface(controlInterface);
            connection.close();
            connection = null;
        }

        @Override
        public boolean isOpen() {
            return connection != null;
        }

        /**
         * Sent in chunks of the OUT endpoint's packet size.
         */
        @Override
        public void write(byte[] src, int timeout) throws IOException {
            if (connection == null) {
                throw new IOException("Port not open");
            }
            int chunkSize = Math.max(writeEndpoint.getMaxPacketSize(), 1);
            int offset = 0;
            while (offset < src.length) {
                int length = Math.min(chunkSize, src.length - offset);
                int written = connection.bulkTransfer(writeEndpoint, src, offset, length, timeout);
                if (written <= 0) {
                    throw new IOException("Write failed after " + offset + " of " + src.length + " bytes");
                }
                offset += written;
            }
        }

        /**
         * SET_LINE_CODING: baud rate (4 bytes, little endian), stop bits (0 is one), parity (CDC
         * code, 0 is none), data bits.
         */
        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            if (connection == null) {
                throw new IOException("Port not open");
            }
            if (baudRate <= 0) {
                throw new IllegalArgumentException("Invalid baud rate: " + baudRate);
            }
            if (dataBits < 5 || dataBits > 8) {
                throw new IllegalArgumentException("Invalid data bits: " + dataBits);
            }
            // This stub accepts only STOPBITS_1 and always sends stop-bit code 0, while the
            // library's CDC-ACM port also accepts 1.5 and 2 stop bits and encodes them in the line
            // coding.
            if (stopBits != STOPBITS_1) {
                throw new IllegalArgumentException("Unsupported stop bits: " + stopBits);
            }
            if (parity < 0 || parity > 4) {
                throw new IllegalArgumentException("Invalid parity: " + parity);
            }
            byte[] lineCoding = {
                    (byte) baudRate,
                    (byte) (baudRate >> 8),
                    (byte) (baudRate >> 16),
                    (byte) (baudRate >> 24),
                    0,
                    (byte) parity,
                    (byte) dataBits
            };
            int result = connection.controlTransfer(USB_RT_ACM, SET_LINE_CODING, 0,
                    controlInterface.getId(), lineCoding, lineCoding.length, CONTROL_TIMEOUT_MILLIS);
            if (result < 0) {
                throw new IOException("SET_LINE_CODING failed: " + result);
            }
        }

        @Override
        public UsbEndpoint getReadEndpoint() {
            return readEndpoint;
        }
    }
}
