/*
 * A GPS satellite for the sky plot, drawn in Color.BLUE.
 */
package com.dortarix.rtk.skyplot.datapoints;

import android.graphics.Color;

public class DataPointGPS extends DataPoint {

    public DataPointGPS(String id, int azimuth, int elevation) {
        super(id, azimuth, elevation, Color.BLUE);
    }
}
