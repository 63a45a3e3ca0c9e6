/*
 * Immutable record of one track point, read by GPXGenerator to write one trkpt element, with
 * altitude as ele. The Date reference is stored and returned as given, so changing that Date
 * elsewhere changes this point's time.
 */
package com.dortarix.rtk.export;

import java.util.Date;

/**
 * One recorded fix of a GPX track.
 */
public class GPXTrackpoint {
    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final Date time;

    public GPXTrackpoint(double latitude, double longitude, double altitude, Date time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public Date getTime() {
        return time;
    }
}
