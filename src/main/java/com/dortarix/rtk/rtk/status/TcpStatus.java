package com.dortarix.rtk.rtk.status;

/**
 * Passed to TcpConnectionListener together with host, port and mount point.
 */
public enum TcpStatus {
    WAITING,
    CONNECTED,
    DISCONNECTED,
    STOPPED,
    READ
}
