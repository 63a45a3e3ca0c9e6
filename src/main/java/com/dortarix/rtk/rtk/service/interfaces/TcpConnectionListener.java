package com.dortarix.rtk.rtk.service.interfaces;

import com.dortarix.rtk.rtk.status.TcpStatus;

/**
 * The port is passed as a String, together with host and mount point, with each TcpStatus change.
 */
public interface TcpConnectionListener {
    void onTcpConnection(TcpStatus status, String host, String port, String mountPoint);
}
