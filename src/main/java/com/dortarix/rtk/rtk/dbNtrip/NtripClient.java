package com.dortarix.rtk.rtk.dbNtrip;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored favorite: the caster settings needed to connect again.
 */
@Entity(tableName = "ntrip_client_table")
public class NtripClient {

    @PrimaryKey(autoGenerate = true)
    private int id;

    private String address;
    private int port;
    private String mountpoint;
    private String username;
    private String password;

    public NtripClient(String address, int port, String mountpoint, String username, String password) {
        this.address = address;
        this.port = port;
        this.mountpoint = mountpoint;
        this.username = username;
        this.password = password;
    }

    // Room sets the generated id after building the object through the constructor above.
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
