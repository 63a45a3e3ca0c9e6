package com.dortarix.rtk.rtk.status;

/**
 * Passed to TcpConnectionListener together with a status text, received hex data and NMEA.
 */
public enum TcpStatus {
    WAITING,
    CONNECTED,
    DISCONNECTED,
    STOPPED,
    READ
}
