package com.dortarix.rtk.rtk.status;

/**
 * State of the NTRIP source, reported by RTKEngine and passed on by RTKService.
 */
public enum Status {
    CONNECTED,
    DISCONNECTED,
    UNAUTHORIZED,
    DATA_LOSS,
    CONNECT_FAILED,
    TIME_OUT,
    SOCKET_IO_ERROR,
    RTK_DATA_SUCCESS
}
