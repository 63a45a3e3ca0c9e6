/*
 * Immutable value that RTKEngine.setNtripParameter stores for the client thread. Host and port are
 * used to connect, the mount point for the request path, and the username and password for the
 * Basic Authorization header. Nothing is checked here: an unreachable host or an out-of-range port
 * only fails at connect, reported as CONNECT_FAILED.
 */
package com.dortarix.rtk.rtk;

/**
 * Caster address, mount point and credentials for one NTRIP connection.
 */
public class NtripParameter {
    private final String host;
    private final int port;
    private final String mountPoint;
    private final String username;
    private final String password;

    public NtripParameter(String host, int port, String mountPoint, String username, String password) {
        this.host = host;
        this.port = port;
        this.mountPoint = mountPoint;
        this.username = username;
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
