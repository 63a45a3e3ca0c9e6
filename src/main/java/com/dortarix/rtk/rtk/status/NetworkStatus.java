/*
 * Two-state flag for network availability, passed to NetworkConnectionListener.
 */
package com.dortarix.rtk.rtk.status;

public enum NetworkStatus {
    CONNECTED,
    NOT_CONNECTED
}
