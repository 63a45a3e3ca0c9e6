/*
 * Single-value enum that marks a connection as ready to connect.
 */
package com.dortarix.rtk.rtk.status;

public enum Connection {
    READY_TO_CONNECT
}
