package com.dortarix.rtk.rtk.service.interfaces;

import com.dortarix.rtk.rtk.status.TcpStatus;

/**
 * Each TcpStatus change comes with a status text, the data read from the client as hex text and
 * the NMEA sentence waiting to be sent; the last two may be null.
 */
public interface TcpConnectionListener {
    void onTcpConnection(TcpStatus status, String statusText, String receivedHex, String nmea);
}
