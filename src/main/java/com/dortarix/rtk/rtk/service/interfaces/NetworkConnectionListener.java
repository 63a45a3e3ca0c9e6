/*
 * Contract for receiving a network status change, CONNECTED or NOT_CONNECTED.
 */
package com.dortarix.rtk.rtk.service.interfaces;

import com.dortarix.rtk.rtk.status.NetworkStatus;

public interface NetworkConnectionListener {
    void onNetworkConnection(NetworkStatus status);
}
