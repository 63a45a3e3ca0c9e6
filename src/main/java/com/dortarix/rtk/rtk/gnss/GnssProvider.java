/*
 * Defines the common contract for GNSS sources. A static factory picks a concrete provider from
 * the device model and API level. Each provider then reports NMEA sentences, locations and module
 * connection state through the listener and context stored at construction.
 */
package com.dortarix.rtk.rtk.gnss;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.location.Location;
import android.os.Build;

public abstract class GnssProvider {
    protected GnssListener gnssListener;
    protected Context context;

    GnssProvider(GnssListener gnssListener, Context context){
        this.gnssListener = gnssListener;
        this.context = context;
    }

    public static GnssProvider create(GnssListener gnssListener, Context context) {

        // ALGIZ_RT10 below API 24 breaks out to the same API check as unknown models, so it gets
        // null. Any model gets null below API 24 unless it is ALGIZ_RT8 or NAUTIZ_X6P, so callers
        // must handle null.
        switch(Build.MODEL){
            case "ALGIZ_RT10":
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                    return new LocationProvider(gnssListener, context);
                break;
            case "ALGIZ_RT8":
                return new UsbGnssProvider(gnssListener, context);
            case "NAUTIZ_X6P":
                return new SerialGnssProvider(gnssListener, context);
        }

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            return new LocationProvider(gnssListener, context);

        return null;
    }

    public abstract void connect();
    public abstract void disconnect();
    public abstract void sendRTK(byte [] data, int numBytes);
    public abstract void sendCommand(byte [] data);

    public interface GnssListener{
        void onNmea(String nmea);
        void onLocation(Location location);
        void onModuleConnected(boolean connected, UsbDevice usbDevice);
    }
}
