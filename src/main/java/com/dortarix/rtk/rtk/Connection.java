/*
 * Defines a single connection state, READY_TO_CONNECT, and no other constants.
 */
package com.dortarix.rtk.rtk;

public enum Connection {
    READY_TO_CONNECT,
}
