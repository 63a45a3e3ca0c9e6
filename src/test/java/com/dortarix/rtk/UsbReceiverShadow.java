package com.dortarix.rtk;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The USB receiver's side of a connection, on Robolectric's shadow: a bulk read from the IN
 * endpoint waits for the bytes the test feeds, as the receiver's would, and gives -1 when the
 * reading thread is interrupted (Robolectric's own writes the read buffer to the outgoing pipe).
 * Writes go to Robolectric's outgoing pipe; control transfers are recorded.
 */
@Implements(UsbDeviceConnection.class)
public class UsbReceiverShadow extends ShadowUsbDeviceConnection {
    static final BlockingQueue<byte[]> incoming = new LinkedBlockingQueue<>();
    static final List<byte[]> controls = new CopyOnWriteArrayList<>();
    static volatile UsbReceiverShadow last;

    @Implementation
    @Override
    protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
        last = this;
        return super.claimInterface(usbInterface, force);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (endpoint.getDirection() != UsbConstants.USB_DIR_IN) {
            return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
        }
        try {
            byte[] data = incoming.take();
            System.arraycopy(data, 0, buffer, offset, data.length);
            return data.length;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    @Override
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer,
                                  int length, int timeout) {
        controls.add(Arrays.copyOf(buffer, length));
        return length;
    }
}
